package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The fixes of the account window's trip, one row each. Cells are changed through the window (its table's mouse
 * listener), not typed in.
 */
class FixTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;
    private final AccountWindow owner;

    FixTableModel(AccountWindow owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void removeRow(int row) {
        super.removeRow(row);
        owner.table.clearSelection();
    }
}
