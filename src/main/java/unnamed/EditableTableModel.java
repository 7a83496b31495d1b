package unnamed;

/**
 * The rows of the entry table window: every cell but the index in the first column can be edited, and a column
 * takes the class of the value in its first row (so numbers are shown and edited as numbers).
 */
class EditableTableModel extends KeyframeTableModel {

    private static final long serialVersionUID = 1L;

    EditableTableModel(Object owner, Object[][] data, Object[] columnNames) {
        super(owner, data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column > 0;
    }
}
