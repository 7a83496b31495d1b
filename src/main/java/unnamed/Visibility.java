package unnamed;

/** Whether a property is shown when it is read or written. */
public enum Visibility {
    HIDE,
    SHOW
}
