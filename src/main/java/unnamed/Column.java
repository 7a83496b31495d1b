package unnamed;

/** A column of a table view: its constant name and its position. Implemented by the column enums. */
public interface Column {

    /** The columns of the page (file) table. */
    enum Page implements Column {
        FILETYPE, FILEPATH, FILENAME, FILEEXT, ID, POSITION, OUTPUTNAME, STATE, STATUS, COMMENT
    }

    Column FILETYPE = Page.FILETYPE;
    Column FILEPATH = Page.FILEPATH;
    Column FILENAME = Page.FILENAME;
    Column FILEEXT = Page.FILEEXT;
    Column ID = Page.ID;
    Column POSITION = Page.POSITION;
    Column OUTPUTNAME = Page.OUTPUTNAME;
    Column STATE = Page.STATE;
    Column STATUS = Page.STATUS;
    Column COMMENT = Page.COMMENT;

    String name();

    int ordinal();

    default String getName() {
        return name();
    }

    default int getIndex() {
        return ordinal();
    }
}
