package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A condition made of others: it holds when all of them hold (always, when it has none). */
public class GroupCondition implements ItemCondition {

    private final List<ItemCondition> conditions = new ArrayList<>();

    public GroupCondition add(ItemCondition condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    @Override
    public boolean test(RowModel model) {
        for (ItemCondition c : conditions) {
            if (!c.test(model)) {
                return false;
            }
        }
        return true;
    }
}
