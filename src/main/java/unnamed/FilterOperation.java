package unnamed;

/** How a filter text is compared with a value. */
public enum FilterOperation {
    CONTAINS,
    EQUALS,
    STARTS_WITH,
    ENDS_WITH
}
