package unnamed;

/** How a button or field of a property row is shown: usable, shown but locked, or not shown. */
public enum ButtonState {
    ENABLED,
    READ_ONLY,
    HIDDEN;

    public boolean isVisible() {
        return this != HIDDEN;
    }

    public boolean isEditable() {
        return this == ENABLED;
    }
}
