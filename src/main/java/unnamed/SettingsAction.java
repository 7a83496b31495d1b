package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Shows the view settings in an editable table and keeps the changes made. */
public class SettingsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    public SettingsAction(MainWindow window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        javax.swing.table.DefaultTableModel model = new javax.swing.table.DefaultTableModel(
                new Object[] { "key", "value" }, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }
        };
        for (java.util.Map.Entry<Object, Object> entry : DataViewConfig.source.entrySet()) {
            model.addRow(new Object[] { entry.getKey(), entry.getValue() });
        }
        javax.swing.JTable table = new javax.swing.JTable(model);
        int answer = JOptionPane.showConfirmDialog(window, new javax.swing.JScrollPane(table), getValue(NAME) == null
                ? "" : getValue(NAME).toString(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            for (int row = 0; row < model.getRowCount(); row++) {
                DataViewConfig.source.put(model.getValueAt(row, 0), model.getValueAt(row, 1));
            }
        }
    }
}
