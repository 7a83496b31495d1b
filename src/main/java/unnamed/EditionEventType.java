package unnamed;

/** The kind of an {@link EditionEvent} sent by a {@link ToolHost}. */
public enum EditionEventType {
    /** Matches every kind (for listeners that take all events). */
    ANYTHING,
    /** A tool starts editing (its state holds the tool). */
    EDITION_START,
    /** A tool edits the scene (sent for each step of a move). */
    EDITION,
    /** A tool stops editing. */
    EDITION_END
}
