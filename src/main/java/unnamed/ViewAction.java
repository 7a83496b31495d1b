package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows the values of the selected row of the window's current view in a message. */
public class ViewAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public ViewAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        int row = view.getSelectedRow();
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
