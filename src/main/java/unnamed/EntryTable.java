package unnamed;

import javax.swing.table.TableModel;

/** The table of an entry window over the window's model; its key events go first to the window. */
class EntryTable extends ItemTable {

    private static final long serialVersionUID = 1L;

    EntryTable(KeyHandler owner, TableModel model) {
        super(owner, model);
    }
}
