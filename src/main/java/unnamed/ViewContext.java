package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/** What a view shows: the root of its data and the tree tables registered to show it. */
public class ViewContext {

    private final RootNode root;
    private final List<TreeTable> tables = new ArrayList<>();

    public ViewContext(RootNode root) {
        this.root = root;
    }

    public RootNode getRoot() {
        return root;
    }

    /** Registers a tree table showing this view (null is ignored). */
    public void register(TreeTable table) {
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }

    /** The tree node of the item with the given id (null when the view does not show it). */
    public DefaultMutableTreeNode resolve(long id) {
        Enumeration<TreeNode> nodes = root.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object item = node.getUserObject();
            if (item instanceof Item && ((Item) item).getId() == id) {
                return node;
            }
        }
        return null;
    }

    public List<TreeTable> getTables() {
        return new ArrayList<>(tables);
    }

    /** Repaints the registered tables after the data changed. */
    public void refresh() {
        for (TreeTable t : tables) {
            t.repaint();
        }
    }
}
