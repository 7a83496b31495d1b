package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table over a {@link NodeModel} tree: the tree structure for Swing, the column names (value
 * columns first, then attribute columns) and the values of a node per column. It also loads filtered views of the
 * tree in the background ({@link TreeSelectionLoader}), numbering the loads so that only the last one is used.
 */
public class ParentRef extends AbstractTreeTableModel {
    /** Number of the last load started. */
    final AtomicInteger counter = new AtomicInteger();
    /** The whole tree (hides the untyped root of the base class). */
    NodeModel root;

    private final List<String> valueColumns;
    private final List<String> attributeColumns;

    public ParentRef(NodeModel root, List<String> valueColumns, List<String> attributeColumns) {
        super(root != null ? root : new NodeModel());
        this.root = (NodeModel) super.getRoot();
        this.valueColumns = new ArrayList<>(valueColumns);
        this.attributeColumns = new ArrayList<>(attributeColumns);
    }

    /** A model whose columns are the given names. */
    public ParentRef(NodeModel root, String[] columns) {
        this(root, Arrays.asList(columns), new ArrayList<>());
    }

    @Override
    public int getColumnCount() {
        return valueColumns.size() + attributeColumns.size();
    }

    @Override
    public String getColumnName(int column) {
        return column < valueColumns.size() ? valueColumns.get(column)
                : attributeColumns.get(column - valueColumns.size());
    }

    @Override
    public Object getValueAt(Object node, int column) {
        return ((NodeModel) node).getValue(getColumnName(column));
    }

    /**
     * The part of the tree under {@code from} that the visitor takes. Unless {@code forced}, the selected nodes are
     * kept even when the visitor drops them.
     */
    NodeModel load(NodeModel from, NodeVisitor visitor, TreeSelectionModel selection, boolean forced) {
        NodeVisitor test = visitor;
        if (!forced && selection != null && visitor != null) {
            TreePath[] selected = selection.getSelectionPaths();
            List<Object> kept = new ArrayList<>();
            if (selected != null) {
                for (TreePath path : selected) {
                    kept.add(path.getLastPathComponent());
                }
            }
            test = node -> kept.contains(node) || visitor.visit(node);
        }
        return from == null ? null : from.filter(test);
    }

    /** Shows a new tree and tells the listeners. */
    public void setRoot(NodeModel root) {
        this.root = root != null ? root : new NodeModel();
        super.root = this.root;
        modelSupport.fireNewRoot();
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((NodeModel) parent).getChild(index);
    }

    @Override
    public int getChildCount(Object parent) {
        return ((NodeModel) parent).getChildCount();
    }

    @Override
    public boolean isLeaf(Object node) {
        return ((NodeModel) node).isLeaf();
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        NodeModel node = (NodeModel) path.getLastPathComponent();
        node.setName(String.valueOf(newValue));
        modelSupport.firePathChanged(path);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        return parent == null || child == null ? -1 : ((NodeModel) parent).indexOf((NodeModel) child);
    }
}
