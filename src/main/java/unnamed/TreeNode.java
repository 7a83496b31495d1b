package unnamed;

/**
 * A tree of nodes with one bound root ("current"): it creates its child nodes, keeps the
 * connection it belongs to, and measures its content.
 */
public interface TreeNode {

    /** A new child node of this tree, made with the given options. */
    ChildNode createNode(Options options);

    ConnectionConfig getContext();

    void setContext(ConnectionConfig context);

    /** Binds {@code node} as the root of the tree and returns it. */
    SpatialTreeNode bindNode(SpatialTreeNode node);

    /** The root node. */
    ChildNode getCurrent();

    /** A measure of the tree's content. */
    double measure();

    /** The name shown for the tree. */
    default String getName() {
        return getClass().getSimpleName();
    }

    /** Number of points held by the tree (its measure, rounded). */
    default long getPointCount() {
        return Math.round(measure());
    }

    /** The sum of {@code values}. */
    default double measureOf(double[] values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum;
    }

    /** The values a node holds: a value node's value and its points; nothing for other nodes. */
    static double[] valuesOf(Object node) {
        if (node instanceof ValueNode) {
            return new double[] { ((ValueNode) node).getValue() };
        }
        if (node instanceof TreeNode) {
            return new double[] { ((TreeNode) node).getPointCount() };
        }
        return new double[0];
    }
}
