package unnamed;

/** Origin of a table row: made from the structure or added by the user. */
public enum RowType {
    STRUCTURE,
    USER_DEFINED
}
