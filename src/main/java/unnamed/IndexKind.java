package unnamed;

/** The kind of index a {@link TextIndexBase} keeps. */
public enum IndexKind {
    SPATIALINDEX
}
