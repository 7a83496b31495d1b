package unnamed;

/**
 * The tree of a document: its root node model, a flag set while a tree table shows it, and the callback told when
 * a node is chosen.
 */
public class TreeData {

    private final NodeModel model;
    private boolean flag;
    private TreeCallback callback;

    public TreeData(NodeModel model) {
        this.model = model == null ? new NodeModel() : model;
    }

    /** The root node model. */
    public NodeModel getModel() {
        return model;
    }

    /** Marks the tree as shown in a table (true) or no longer shown. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public TreeCallback getCallback() {
        return callback;
    }

    /** Sets the callback (null: none). */
    public void setCallback(TreeCallback callback) {
        this.callback = callback;
    }
}
