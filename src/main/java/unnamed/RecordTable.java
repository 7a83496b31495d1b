package unnamed;

import javax.swing.table.TableModel;

/** The table of a record window; its key events go first to the window. */
class RecordTable extends ItemTable {

    private static final long serialVersionUID = 1L;

    RecordTable(RecordFrame owner, TableModel model) {
        super(owner, model);
    }
}
