package unnamed;

/** What an {@link Event} reports; {@link #ANYTHING} matches every kind in a listener filter. */
public enum EventKind {
    ANYTHING,
    ITEM_ADDED,
    ITEM_REMOVED,
    CHANGED
}
