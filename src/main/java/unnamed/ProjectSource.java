package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The data behind one view of the main window: a tree of items below a {@link RootNode}, and the view that shows
 * it, which is reloaded when items are added or removed.
 */
public class ProjectSource {

    private final String name;
    private final RootNode root;
    private DataViewPanel view;

    public ProjectSource(String name) {
        this.name = name;
        this.root = new RootNode(this);
    }

    public String getName() {
        return name;
    }

    public RootNode getRoot() {
        return root;
    }

    public DataViewPanel getView() {
        return view;
    }

    public void setView(DataViewPanel view) {
        this.view = view;
    }

    /** Adds an item below the root and shows it. */
    public DefaultMutableTreeNode add(Object item) {
        DefaultMutableTreeNode node = root.addItem(item);
        reload();
        return node;
    }

    /** The node showing the item anywhere in the tree, or null. */
    public DefaultMutableTreeNode find(Object item) {
        java.util.Enumeration<?> e = root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node != root && node.getUserObject() == item) {
                return node;
            }
        }
        return null;
    }

    /** Removes the item's node (with the nodes below it); false when the tree does not show it. */
    public boolean remove(Object item) {
        DefaultMutableTreeNode node = find(item);
        if (node == null) {
            return false;
        }
        node.removeFromParent();
        reload();
        return true;
    }

    /** Adds {@code copy} right after the node of {@code original}; false when the tree does not show the original. */
    public boolean addBeside(Object original, Object copy) {
        DefaultMutableTreeNode node = find(original);
        if (node == null || node.getParent() == null) {
            return false;
        }
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
        parent.insert(new DefaultMutableTreeNode(copy), parent.getIndex(node) + 1);
        reload();
        return true;
    }

    /** The items directly below the root. */
    public List<Object> getItems() {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            items.add(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject());
        }
        return items;
    }

    public void clear() {
        root.removeAllChildren();
        reload();
    }

    /** Shows the current items in the view. */
    public void reload() {
        if (view != null) {
            view.reload();
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
