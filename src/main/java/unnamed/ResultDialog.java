package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows the messages of a finished run (an import...): a caption over a table of title and text, and a close button. */
class ResultDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel captionLabel = new JLabel();

    ResultDialog(String title, String message, List<ImportOptions.Entry> entries, Frame owner) {
        super(owner, title, true);
        DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        for (ImportOptions.Entry entry : entries) {
            model.addRow(new Object[] { entry.title, entry.text });
        }
        JTable table = new JTable(model);
        table.setTableHeader(null);
        captionLabel.setText(message);
        captionLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JButton close = new JButton("OK");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        JPanel content = new JPanel(new BorderLayout());
        content.add(captionLabel, BorderLayout.NORTH);
        content.add(new JScrollPane(table), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(600, 400);
        setLocationRelativeTo(owner);
    }

    /** The text shown above the messages. */
    void setCaption(String caption) {
        captionLabel.setText(caption);
    }
}
