package unnamed;

/** Mouse handling of the entry table window's table (see {@link TableMouseHandler}). */
class TableMouseHandler2 extends TableMouseHandler {

    TableMouseHandler2(EntryTableFrame owner) {
        super(owner);
    }
}
