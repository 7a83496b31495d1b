package unnamed;

/** An entry of an object tool bar or panel made by a {@link ToolbarExtension}: a field, a button or a group of them. */
public interface ToolbarItem {

    /** The label shown with the entry (may be null). */
    Messages getLabel();

    /** Whether the entry can be used for the row (by default always). */
    default boolean isEnabled(RowModel model) {
        return true;
    }
}
