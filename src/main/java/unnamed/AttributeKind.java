package unnamed;

/** What a custom attribute of a row is shown as: a button. */
public enum AttributeKind {
    BUTTON
}
