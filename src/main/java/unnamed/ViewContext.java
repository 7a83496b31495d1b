package unnamed;

import java.util.ArrayList;
import java.util.List;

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
