package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the values of the selected row of the window's current view in a message. */
public class ViewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    private final Component parent;

    public ViewAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    /** The view in the window's selected tab, or null. */
    private DataViewPanel currentView() {
        return window.getTabs() == null ? null : DataViewPanel.findIn(window.getTabs().getSelectedComponent());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DataViewPanel view = currentView();
        int row = view == null ? -1 : view.getSelectedRow();
        if (row < 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < view.getColumnCount(); column++) {
            text.append(view.getColumnName(column)).append(": ")
                    .append(view.formatValue(view.convertColumnIndexToModel(column), view.getValueAt(row, column)))
                    .append(System.lineSeparator());
        }
        JOptionPane.showMessageDialog(parent, text.toString(), String.valueOf(view.getSelectedItem()),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
