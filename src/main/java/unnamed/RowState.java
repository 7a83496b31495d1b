package unnamed;

/** How a row of an editor is shown. */
public enum RowState {
    ENABLED,
    DISABLED,
    READ_ONLY,
    HIDDEN;

    public boolean isVisible() {
        return this != HIDDEN;
    }

    public boolean isEditable() {
        return this == ENABLED;
    }
}
