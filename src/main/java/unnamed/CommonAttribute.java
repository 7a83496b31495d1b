package unnamed;

/** The report attributes every element has: its centre. */
public enum CommonAttribute implements AttributeKey {
    CENTER_X, CENTER_Y, CENTER_Z
}
