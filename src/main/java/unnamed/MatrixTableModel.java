package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the matrix list dialog: a name, a label and the "shortest path" check box, which is the only cell
 * that can be changed.
 */
public class MatrixTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final MatrixListDialog dialog;

    public MatrixTableModel(MatrixListDialog dialog, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.dialog = dialog;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == dialog.checkColumn;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == dialog.checkColumn ? Boolean.class : String.class;
    }
}
