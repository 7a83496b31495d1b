package unnamed;

/** Life-cycle and enablement state of a component, in the order a component goes through them. */
public enum ComponentState {
    NEW, INITIALIZED, ENABLED, READ_ONLY, DISABLED, DISPOSED;

    public boolean isAtLeast(ComponentState other) {
        return ordinal() >= other.ordinal();
    }

    public boolean hasReached(ComponentState other) {
        return isAtLeast(other);
    }

    public boolean isEditable() {
        return this == ENABLED;
    }
}
