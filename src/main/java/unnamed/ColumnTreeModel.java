package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Tree-table model over a tree of nodes with named columns: column 0 shows the node, the other columns show the
 * node's value under the column name (for nodes that are maps).
 */
public class ColumnTreeModel extends AbstractTreeTableModel {

    private final List<String> columns;
    private final List<String> titles;

    public ColumnTreeModel(Object root, List<String> columns, List<String> titles) {
        super(root);
        this.columns = columns == null ? Collections.emptyList() : new ArrayList<>(columns);
        this.titles = titles == null ? this.columns : new ArrayList<>(titles);
    }

    public ColumnTreeModel(Object root, List<String> columns) {
        this(root, columns, null);
    }

    public ColumnTreeModel(Object root, String[] columns) {
        this(root, columns == null ? null : Arrays.asList(columns), null);
    }

    public List<String> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    @Override
    public int getColumnCount() {
        return Math.max(1, columns.size());
    }

    @Override
    public String getColumnName(int column) {
        if (column < titles.size()) return keyOf(titles.get(column));
        return column < columns.size() ? keyOf(columns.get(column)) : super.getColumnName(column);
    }

    /** A column setting may carry a number pattern after '=' ("amount=#,##0.00"): the key is the part before it. */
    private static String keyOf(String column) {
        int eq = column.indexOf('=');
        return eq < 0 ? column : column.substring(0, eq).trim();
    }

    @Override
    public Object getValueAt(Object node, int column) {
        Object data = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (data instanceof Map && column < columns.size()) {
            Object v = ((Map<?, ?>) data).get(keyOf(columns.get(column)));
            if (v != null || column > 0) return v;
        }
        return column == 0 ? node : null;
    }

    @Override
    public Object getChild(Object parent, int index) {
        return parent instanceof TreeNode ? ((TreeNode) parent).getChildAt(index) : null;
    }

    @Override
    public int getChildCount(Object parent) {
        return parent instanceof TreeNode ? ((TreeNode) parent).getChildCount() : 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (!(parent instanceof TreeNode) || !(child instanceof TreeNode)) return -1;
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    /**
     * The path to {@code node} in this tree, searched below {@code start} (null: the root); null when the node is
     * not in it.
     */
    public TreePathItem findItem(Object node, Object start) {
        if (node == null) {
            return null;
        }
        Object from = start != null ? start : getRoot();
        List<Object> path = new ArrayList<>();
        return find(from, node, path) ? new TreePathItem(new TreePath(path.toArray()), node) : null;
    }

    private boolean find(Object current, Object node, List<Object> path) {
        path.add(current);
        if (current.equals(node)) {
            return true;
        }
        for (int i = 0; i < getChildCount(current); i++) {
            if (find(getChild(current, i), node, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /** Tells the listeners that the whole tree changed. */
    public void reload() {
        modelSupport.fireNewRoot();
    }
}
