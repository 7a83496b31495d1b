package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A catalog entry that stands for columns: of a sub-list, or user defined; it names the columns it refers to. */
public class ColumnEntry implements CatalogEntry {

    private final String name;
    private final Kind kind;
    private final EntryType type;
    private final List<ColumnRef> columns = new ArrayList<>();

    public ColumnEntry(String name, Kind kind, EntryType type, List<ColumnRef> columns) {
        this.name = name;
        this.kind = kind;
        this.type = type;
        if (columns != null) {
            this.columns.addAll(columns);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Kind getKind() {
        return kind;
    }

    public EntryType getType() {
        return type;
    }

    public List<ColumnRef> getColumns() {
        return columns;
    }
}
