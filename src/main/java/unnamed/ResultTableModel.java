package unnamed;

import javax.swing.table.DefaultTableModel;

/** Rows of results shown read-only but for their ticks (a column of Booleans); a column's class is taken from its first non-null value. */
public class ResultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final transient Object owner;

    public ResultTableModel(Object owner, Object[][] data, Object[] columns) {
        super(data, columns);
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return getColumnClass(column) == Boolean.class;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, column);
            if (value != null) {
                return value.getClass();
            }
        }
        return Object.class;
    }
}
