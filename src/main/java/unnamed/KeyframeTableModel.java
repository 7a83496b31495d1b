package unnamed;

/**
 * The rows of a keyframe table: read-only cells (values are edited in the form of the owner panel), each column of
 * the class of its first row's value.
 */
public class KeyframeTableModel extends ResultTableModel {

    private static final long serialVersionUID = 1L;

    public KeyframeTableModel(Object owner, Object[][] data, Object[] columnNames) {
        super(owner, data, columnNames);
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
