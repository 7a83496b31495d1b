package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A tool bar entry that lists columns of a row (e.g. those of an assembly), usable under its condition. */
public class ColumnListItem extends FieldItem {

    private final List<Column> columns;
    private final ItemCondition condition;

    public ColumnListItem(Messages label, ToolbarField field, RowModel model, List<Column> columns,
            ItemCondition condition) {
        super(label, field, model);
        this.columns = columns == null ? new ArrayList<>() : new ArrayList<>(columns);
        this.condition = condition;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /** The names of the columns, in order. */
    public List<String> getColumnNames() {
        List<String> names = new ArrayList<>();
        for (Column c : columns) {
            names.add(c.getName());
        }
        return names;
    }

    @Override
    public boolean isEnabled(RowModel row) {
        return condition == null || condition.test(row);
    }
}
