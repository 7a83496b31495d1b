package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Logs the changes of a tree model and counts them. */
public class TreeListener implements TreeModelListener {

    private int changes;

    /** Number of changes seen so far. */
    public int getChanges() {
        return changes;
    }

    private void changed(String what, TreeModelEvent e) {
        changes++;
        Log.logger.debug("tree " + what + ": " + e.getTreePath());
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        changed("nodes changed", e);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        changed("nodes inserted", e);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        changed("nodes removed", e);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        changed("structure changed", e);
    }
}
