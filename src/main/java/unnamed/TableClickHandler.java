package unnamed;

/** Mouse handling of a record window's table (see {@link TableMouseHandler}). */
class TableClickHandler extends TableMouseHandler {

    TableClickHandler(RecordFrame owner) {
        super(owner);
    }
}
