package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows the details of a pivot: its name, id, state and whether its pivot points are drawn. */
public class PivotDetailsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public PivotDetailsDialog(JFrame owner, Pivot pivot) {
        super(owner, pivot.getName(), true);
        Object[][] rows = {
            { "Name", pivot.getName() },
            { "Id", pivot.getId() },
            { "Locked", pivot.isLocked() },
            { "Archived", pivot.isArchived() },
            { "Pivots drawn", pivot.hasPivotsDrawn() },
        };
        JTable table = new JTable(rows, new Object[] { "", "" });
        table.setEnabled(false);
        table.setTableHeader(null);
        JButton close = new JButton("OK");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(360, 220);
        setLocationRelativeTo(owner);
    }
}
