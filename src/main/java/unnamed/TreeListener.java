package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/** Logs the changes of a tree model. */
public class TreeListener implements TreeModelListener {

    private void changed(String what, TreeModelEvent e) {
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
