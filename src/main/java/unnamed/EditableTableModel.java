package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the entry table window: every cell but the index in the first column can be edited, and a column
 * takes the class of the value in its first row (so numbers are shown and edited as numbers).
 */
class EditableTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    final EntryTableFrame owner;

    EditableTableModel(EntryTableFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
        return value != null ? value.getClass() : Object.class;
    }
}
