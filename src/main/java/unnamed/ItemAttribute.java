package unnamed;

/** Attributes of an item that a row of the properties panel edits. */
public enum ItemAttribute implements AttributeKey {
    TRANPARENCY, PROPAGATE, LIST_ASSEMBLY
}
