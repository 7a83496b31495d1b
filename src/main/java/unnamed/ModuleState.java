package unnamed;

/** How far a module of the module tree has been read. */
public enum ModuleState {
    /** Named but not read yet. */
    PENDING,
    /** Read with its properties. */
    RESOLVED,
    /** Could not be read. */
    FAILED;

    public boolean isResolved() {
        return this == RESOLVED;
    }
}
