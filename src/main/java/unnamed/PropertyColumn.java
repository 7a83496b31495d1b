package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A column for a property of the {@link Catalog}: one per catalog entry, in catalog order, shown unless the
 * catalog says its state is hidden.
 */
public class PropertyColumn implements Column {

    private final String name;
    private final int index;
    private final ColumnVisibility visibility;

    public PropertyColumn(String name, int index, ColumnVisibility visibility) {
        this.name = name;
        this.index = index;
        this.visibility = visibility;
    }

    /** The columns of the catalog's properties. */
    public static List<PropertyColumn> all() {
        List<PropertyColumn> columns = new ArrayList<>();
        List<CatalogEntry> entries = Catalog.getInstance().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            CatalogEntry e = entries.get(i);
            ColumnVisibility v = Catalog.isVisible(e.getKind()) ? ColumnVisibility.SHOW : ColumnVisibility.HIDE;
            columns.add(new PropertyColumn(e.getName(), i, v));
        }
        return columns;
    }

    public ColumnVisibility getVisibility() {
        return visibility;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public int ordinal() {
        return index;
    }

    @Override
    public String toString() {
        return name;
    }
}
