package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a keyframe table: read-only cells (values are edited in the form of the owner panel), each column of
 * the class of its first value.
 */
public class KeyframeTableModel extends DefaultTableModel {
    private final Object owner;

    public KeyframeTableModel(Object owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (getRowCount() > 0) {
            Object v = getValueAt(0, column);
            if (v != null) {
                return v.getClass();
            }
        }
        return Object.class;
    }
}
