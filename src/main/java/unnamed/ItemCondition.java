package unnamed;

/** When a tool bar entry can be used for a row. */
@FunctionalInterface
public interface ItemCondition {

    boolean test(RowModel model);
}
