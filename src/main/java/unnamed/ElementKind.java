package unnamed;

/** The kinds of meta statements of a model. */
public enum ElementKind {
    /** Marks an assembly. */
    ASSEMBLY,
    /** Adds an import (alias and qualified name) to a container. */
    ADD_META_IMPORT
}
