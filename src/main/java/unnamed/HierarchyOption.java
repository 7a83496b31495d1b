package unnamed;

/** Options of how an imported model tree is shaped (stored by name in the configuration). */
public enum HierarchyOption {
    /** An assembly with a single child passes its properties down to it. */
    PULL_UP_ONLY_CHILD
}
