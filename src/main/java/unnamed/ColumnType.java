package unnamed;

import javax.swing.table.TableColumn;

/** The columns of the scanned-file table, in model order. */
public enum ColumnType {
    FILETYPE, FILEPATH, FILENAME, FILEEXT, ID, OUTPUTNAME, POSITION, STATUS, STATE, COMMENT;

    public int index() {
        return ordinal();
    }

    /** A table column showing this model column, headed by its name. */
    public TableColumn toColumn() {
        TableColumn column = new TableColumn(ordinal());
        column.setHeaderValue(name());
        column.setIdentifier(this);
        return column;
    }
}
