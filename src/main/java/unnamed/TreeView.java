package unnamed;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The navigator tree of a model: shows the items under its root node; it takes input only while active, and tells
 * one listener which node is selected.
 */
public class TreeView extends JTree {

    private static final long serialVersionUID = 1L;

    private final RootNode root;
    private TreeSelectionListener listener;

    public TreeView(RootNode root) {
        super(new DefaultTreeModel(root));
        this.root = root;
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setActive(false);
    }

    public RootNode getRoot() {
        return root;
    }

    /** While not active the tree is shown but takes no input. */
    public void setActive(boolean active) {
        setEnabled(active);
    }

    public boolean isActive() {
        return isEnabled();
    }

    /** Sets the one listener told of selection changes (null: none). */
    public void setListener(TreeSelectionListener listener) {
        if (this.listener != null) removeTreeSelectionListener(this.listener);
        this.listener = listener;
        if (listener != null) addTreeSelectionListener(listener);
    }

    /** Shows the changes made under the root node. */
    public void refresh() {
        ((DefaultTreeModel) getModel()).reload();
    }
}
