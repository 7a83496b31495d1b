package unnamed;

/** The kind of a change fired on a model node, and the sync state of an entry. */
public enum ChangeType {
    NEW,
    OUTDATED,
    DELETED,
    UP_TO_DATE,
    MATRIX_MODIFIED,
    STRUCTURE_MODIFIED,
    RECALCULATE_SHAPE,
    GROUP_REMOVED,
    GROUPS_REMOVED;

    /** Position of this type in count arrays indexed by change type. */
    public int index() {
        return ordinal();
    }

    public int getIndex() {
        return ordinal();
    }
}
