package unnamed;

/**
 * A row of the object tables and tool bars: a record that may be locked or archived, then shown read-only.
 */
public interface RowModel {

    boolean isLocked();

    boolean isArchived();

    /** A locked or archived row is shown but cannot be changed. */
    default boolean isReadOnly() {
        return isLocked() || isArchived();
    }
}
