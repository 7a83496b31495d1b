package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/** Shows or hides (zero width) one column of the frame's table when its check box is toggled. */
public class ColumnToggleListener implements ActionListener {
    private static final int SHOWN_WIDTH = 75;

    private final Container owner;
    private final int index;

    public ColumnToggleListener(Container owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean shown = !(e.getSource() instanceof AbstractButton) || ((AbstractButton) e.getSource()).isSelected();
        JTable table = findTable(owner);
        if (table == null || index >= table.getColumnModel().getColumnCount()) return;
        TableColumn col = table.getColumnModel().getColumn(index);
        int width = shown ? SHOWN_WIDTH : 0;
        col.setMinWidth(0);
        col.setMaxWidth(shown ? Integer.MAX_VALUE : 0);
        col.setPreferredWidth(width);
        owner.validate();
    }

    private static JTable findTable(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTable) return (JTable) child;
            if (child instanceof Container) {
                JTable t = findTable((Container) child);
                if (t != null) return t;
            }
        }
        return null;
    }
}
