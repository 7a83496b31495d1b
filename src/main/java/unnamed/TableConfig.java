package unnamed;

import java.util.ArrayList;
import java.util.List;

/** How a file table is laid out: its columns, cell attributes, date columns, sort column and width. */
public class TableConfig {

    /** The columns of a file table. */
    public enum Column {
        ID, FILETYPE, FILEPATH, FILENAME, FILEEXT, COMMENT, OUTPUTNAME, POSITION, STATE, STATUS
    }

    /** The columns in display order (the order of the file table's headers). */
    public static final Column[] columns = { Column.FILETYPE, Column.FILEPATH, Column.FILENAME, Column.FILEEXT,
        Column.ID, Column.OUTPUTNAME, Column.POSITION, Column.STATUS, Column.STATE, Column.COMMENT };

    private final Object parent;
    private final PropertyMap attributes;
    private final List<String> dateColumns;
    private final String sortColumn;
    private final int width;

    public TableConfig(Object parent, PropertyMap attributes, List<String> dateColumns, String sortColumn, int width) {
        this.parent = parent;
        this.attributes = attributes == null ? new PropertyMap() : attributes;
        this.dateColumns = dateColumns == null ? new ArrayList<>() : new ArrayList<>(dateColumns);
        this.sortColumn = sortColumn;
        this.width = width;
    }

    public Object getParent() {
        return parent;
    }

    /** The attributes of the cells of {@code column}; an empty map when none are set. */
    public PropertyMap getAttributes(String column) {
        Object value = attributes.get(column);
        return value instanceof PropertyMap ? (PropertyMap) value : new PropertyMap();
    }

    public PropertyMap getAttributes() {
        return attributes;
    }

    public int getWidth() {
        return width;
    }
}
