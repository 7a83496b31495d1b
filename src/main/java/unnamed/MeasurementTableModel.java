package unnamed;

/**
 * The rows of the measurement window's table, one a fix of the layer: every cell but the id in the first column can be
 * edited, and a column takes the class of the value in its first row.
 */
class MeasurementTableModel extends EditableTableModel {
    private static final long serialVersionUID = 1L;

    MeasurementTableModel(MeasurementFrame owner, Object[][] data, Object[] columnNames) {
        super(owner, data, columnNames);
    }
}
