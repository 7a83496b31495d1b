package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Lists the files of the last directory load that have the same content (same hash, or same size), group by group. */
class LoaderDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final FileLoader loader;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Group", "File", "Size" }, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JLabel summary = new JLabel();

    LoaderDialog(JFrame owner, FileLoader loader) {
        super(owner, "Files", false);
        this.loader = loader;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(summary, BorderLayout.SOUTH);
        setSize(700, 400);
        setLocationRelativeTo(owner);
    }

    /** Fills the list from the loader and shows the dialog (from any thread). */
    public void open() {
        SwingUtilities.invokeLater(() -> {
            fill();
            setVisible(true);
        });
    }

    void fill() {
        model.setRowCount(0);
        List<List<File>> groups = loader.getDuplicates();
        int group = 0;
        for (List<File> files : groups) {
            group++;
            for (File file : files) {
                model.addRow(new Object[] { group, file.getPath(), file.length() });
            }
        }
        FileLoader.Navigator navigator = loader.getNavigator();
        summary.setText((navigator == null ? "" : navigator.getSummary() + " - ") + groups.size() + " groups");
    }
}
