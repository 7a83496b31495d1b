package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the plan editor's table, one a plan entry. Entries are added through the editor's form, so the
 * cells are shown, not edited; a column takes the class of the value in its first row.
 */
class PlanTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    final PlanEditorFrame owner;

    PlanTableModel(PlanEditorFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
        return value != null ? value.getClass() : Object.class;
    }
}
