package unnamed;

/**
 * The columns of the two point tables: the synchronisation table (positions by {@link Column#index()})
 * and the point edit table (positions by {@link Column#getIndex()}); -1 where a column is not part
 * of that table.
 */
public final class TableColumns {

    /** A column with its position in each table. */
    public static final class Column {
        private final String name;
        private final int syncIndex;
        private final int editIndex;

        Column(String name, int syncIndex, int editIndex) {
            this.name = name;
            this.syncIndex = syncIndex;
            this.editIndex = editIndex;
        }

        public String getName() {
            return name;
        }

        /** Position in the synchronisation table. */
        public int index() {
            return syncIndex;
        }

        /** Position in the point edit table. */
        public int getIndex() {
            return editIndex;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final Column selectionColumn = new Column("selection", 0, -1);
    public static final Column stateColumn = new Column("state", 1, -1);
    public static final Column fileNameColumn = new Column("fileName", 2, -1);
    public static final Column nameColumn = new Column("name", 3, 4);
    public static final Column originColumn = new Column("origin", 4, -1);
    public static final Column dateColumn = new Column("date", 5, -1);
    public static final Column idColumn = new Column("id", 6, 2);
    public static final Column chargeColumn = new Column("charge", 7, -1);
    public static final Column projectNameColumn = new Column("projectName", 8, -1);
    public static final Column projectIdColumn = new Column("projectId", 9, -1);
    public static final Column initialStateColumn = new Column("initialState", 10, -1);
    public static final Column originUserColumn = new Column("originUser", 11, -1);
    public static final Column originDateColumn = new Column("originDate", 12, -1);
    public static final Column importedIdColumn = new Column("importedId", 13, -1);
    public static final Column filteredColumn = new Column("filtered", 14, -1);
    public static final Column refreshColumn = new Column("refresh", 15, -1);
    public static final Column ignoredColumn = new Column("ignored", 16, -1);

    public static final Column activeColumn = new Column("active", -1, 0);
    public static final Column publicColumn = new Column("public", -1, 1);
    public static final Column editModeColumn = new Column("editMode", -1, 3);
    public static final Column XColumn = new Column("x", -1, 5);
    public static final Column YColumn = new Column("y", -1, 6);
    public static final Column ZColumn = new Column("z", -1, 7);
    public static final Column inDataSysColumn = new Column("inDataSys", -1, 8);
    public static final Column commentColumn = new Column("comment", -1, 9);

    private static final Column[] EDIT_COLUMNS = { activeColumn, publicColumn, idColumn, editModeColumn, nameColumn,
        XColumn, YColumn, ZColumn, inDataSysColumn, commentColumn };

    private static int saveFlag;

    private TableColumns() {
    }

    /** Bit mask (by edit table position) of the columns read when the edit table is loaded: all of them. */
    public static int getLoadFlag() {
        int flag = 0;
        for (Column c : EDIT_COLUMNS) {
            flag |= 1 << c.getIndex();
        }
        return flag;
    }

    /** The edit table's save flag: clear (0) on a normal run, so a save takes each row once, within the row count. */
    public static int getSaveFlag() {
        return saveFlag;
    }
}
