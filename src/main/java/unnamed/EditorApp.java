package unnamed;

/** What changed on an edited item (see {@link ItemChangeEvent}). */
public enum EditorApp {
    /** The item's own data (its children, specific values) changed. */
    SPECIFIC_DATA_MODIFIED
}
