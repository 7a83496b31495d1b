package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The details of the files a patch manager has open: name, folder, size and date, one row each. */
public class DetailView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ConfigStore.PatchManager manager;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Folder", "Size", "Modified" }, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable table = new JTable(model);

    public DetailView(ConfigStore.PatchManager manager) {
        super(new BorderLayout());
        this.manager = manager;
        setName("details");
        add(new JScrollPane(table), BorderLayout.CENTER);
        reload();
    }

    public JTable getTable() {
        return table;
    }

    /** Reads the open files of the manager again. */
    public void reload() {
        model.setRowCount(0);
        for (File f : manager.getOpenFiles()) {
            model.addRow(new Object[] { f.getName(), f.getAbsoluteFile().getParent(), f.length(), new Date(f.lastModified()) });
        }
    }
}
