package unnamed;

/**
 * A node that holds child nodes; a child detaches itself from it through {@link ObservableNode#detachParent}.
 */
public interface ParentNode {

    /** Lets go of {@code child} (called by the child as it detaches itself from this node). */
    void detachChild(ObservableNode child);
}
