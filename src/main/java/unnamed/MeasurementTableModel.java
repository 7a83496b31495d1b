package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the measurement window's table, one a fix of the layer: every cell but the id in the first column can be
 * edited, and a column takes the class of the value in its first row.
 */
class MeasurementTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    final MeasurementFrame owner;

    MeasurementTableModel(MeasurementFrame owner, Object[][] data, Object[] columnNames) {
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
