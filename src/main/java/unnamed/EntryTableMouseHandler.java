package unnamed;

/** Mouse handling of the entry table window's table (see {@link TableMouseHandler}). */
class EntryTableMouseHandler extends TableMouseHandler {

    EntryTableMouseHandler(EntryTableFrame owner) {
        super(owner);
    }
}
