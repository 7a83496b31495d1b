package unnamed;

import javax.swing.table.DefaultTableModel;

/** The entries listed in a record window: one row an entry; the rows are read only. */
class RecordTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    final RecordFrame owner;

    RecordTableModel(RecordFrame owner, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
