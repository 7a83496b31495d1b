package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of the tree shown for an {@link ItemTreeModel}; its user object is the node's trip (null at the root). */
public class DisplayNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public DisplayNode(Object userObject) {
        super(userObject);
    }
}
