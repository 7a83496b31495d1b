package unnamed;

/** The kind of a property in the {@link Catalog}; a composite property stands for a group of keyed properties. */
public enum Kind {
    COMPOSITE
}
