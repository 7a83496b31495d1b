package unnamed;

/**
 * A row of the object tables and tool bars: a record that may be locked or archived, then shown read-only.
 */
public interface RowModel {

    /** An attribute tool bars add to rows of type T (see {@link CustomAttribute}). */
    static <T extends RowModel, B> CustomAttribute<T, B> createAttribute(AttributeKind kind, String name,
            java.util.function.Function<T, B> factory, java.util.function.BiFunction<T, Object, Boolean> action,
            java.util.function.Function<T, RowState> state) {
        return new CustomAttribute<>(kind, name, factory, action, state);
    }


    boolean isLocked();

    boolean isArchived();

    /** A locked or archived row is shown but cannot be changed. */
    default boolean isReadOnly() {
        return isLocked() || isArchived();
    }
}
