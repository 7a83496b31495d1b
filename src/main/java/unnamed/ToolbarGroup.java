package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A group of tool bar entries under a label, in an order, usable under a condition; a placeholder stands in for it
 * while it cannot be used. Its folded state may be shared (an {@link AtomicBoolean} kept by the extension).
 */
public class ToolbarGroup implements ToolbarItem {

    private final Messages label;
    private final int order;
    private final ItemCondition condition;
    private final ToolbarItem placeholder;
    private final List<ToolbarItem> items;
    private AtomicBoolean expanded = new AtomicBoolean(true);

    public ToolbarGroup(Messages label, int order, ItemCondition condition, ToolbarItem placeholder,
            ToolbarItem... items) {
        this.label = label;
        this.order = order;
        this.condition = condition;
        this.placeholder = placeholder;
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public ToolbarGroup(Messages label, int order, ToolbarItem... items) {
        this(label, order, null, null, items);
    }

    public ToolbarGroup(Messages label, ToolbarItem... items) {
        this(label, 0, null, null, items);
    }

    /** Shares the folded state: the group is open while the flag is set. */
    public ToolbarGroup withExpanded(AtomicBoolean expanded) {
        if (expanded != null) {
            this.expanded = expanded;
        }
        return this;
    }

    public boolean isExpanded() {
        return expanded.get();
    }

    public void setExpanded(boolean value) {
        expanded.set(value);
    }

    @Override
    public Messages getLabel() {
        return label;
    }

    public List<ToolbarItem> getItems() {
        return items;
    }

    @Override
    public boolean isEnabled(RowModel model) {
        return condition == null || condition.test(model);
    }
}
