package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/** The root of a data source's tree; its children are the source's items. */
public class RootNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public RootNode(Object source) {
        super(source, true);
    }

    /** Adds an item as a child node and returns that node. */
    public DefaultMutableTreeNode addItem(Object item) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        add(node);
        return node;
    }
}
