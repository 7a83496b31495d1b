package unnamed;

import java.util.function.Function;

/**
 * A node made by a {@link TreeNode} below its root: it knows its tree, its parent element and its depth, and
 * refreshes what it holds when bound.
 */
public interface ChildNode {

    /** Sets the tree that made the node. */
    void setTree(TreeNode tree);

    void setParent(SpatialTreeNode parent);

    /** Sets the level of the node (0: the root). */
    void setDepth(byte depth);

    /** Brings the node up to date after it was bound or moved. */
    void refresh();

    /** Makes plain element nodes, placed by the given options. */
    static Function<Options, ChildNode> defaultFactory() {
        return Node::new;
    }

    /** A plain element node of a tree. */
    class Node extends SpatialTreeNode implements ChildNode {
        private final Options options;
        private TreeNode tree;
        private byte depth;

        public Node(Options options) {
            this.options = options == null ? new Options() : new Options(options);
        }

        public Options getOptions() {
            return options;
        }

        public TreeNode getTree() {
            return tree;
        }

        @Override
        public void setTree(TreeNode tree) {
            this.tree = tree;
        }

        public byte getDepth() {
            return depth;
        }

        @Override
        public void setDepth(byte depth) {
            this.depth = depth;
        }

        /** Gives the children their depth below this node. */
        @Override
        public void refresh() {
            for (SpatialTreeNode child : getChildren()) {
                if (child instanceof ChildNode) {
                    ChildNode c = (ChildNode) child;
                    c.setTree(tree);
                    c.setDepth((byte) (depth + 1));
                    c.refresh();
                }
            }
        }
    }
}
