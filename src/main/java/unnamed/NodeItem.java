package unnamed;

/**
 * An item of the node model that a {@link NodeListener} is told about when it is added, removed or changed.
 */
public interface NodeItem {
}
