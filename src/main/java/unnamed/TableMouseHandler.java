package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Mouse handling of a table in a window: a press selects the row under the pointer (so a popup
 * acts on it), a popup trigger shows the table's popup menu and a double click presses the
 * window's default button.
 */
public class TableMouseHandler extends MouseAdapter {

    private final Component owner;
    private final JTable table;

    public TableMouseHandler(Component owner) {
        this(owner, null);
    }

    public TableMouseHandler(Component owner, JTable table) {
        this.owner = owner;
        this.table = table;
    }

    private JTable tableOf(MouseEvent e) {
        if (table != null) {
            return table;
        }
        return e.getSource() instanceof JTable ? (JTable) e.getSource() : null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        JTable t = tableOf(e);
        if (t != null) {
            int row = t.rowAtPoint(e.getPoint());
            if (row >= 0 && !t.isRowSelected(row)) {
                t.setRowSelectionInterval(row, row);
            }
        }
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            JRootPane root = SwingUtilities.getRootPane(owner);
            JButton button = root == null ? null : root.getDefaultButton();
            if (button != null && button.isEnabled()) {
                button.doClick();
            }
        }
    }

    private void showPopup(MouseEvent e) {
        JTable t = tableOf(e);
        if (e.isPopupTrigger() && t != null) {
            JPopupMenu menu = t.getComponentPopupMenu();
            if (menu != null) {
                menu.show(t, e.getX(), e.getY());
            }
        }
    }
}
