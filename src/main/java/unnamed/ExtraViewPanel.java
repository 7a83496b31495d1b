package unnamed;

import java.util.ArrayList;

/** The main window's extra view: accounts that can be merged into another and split off again. */
public class ExtraViewPanel extends DataViewPanel implements ExtraView {

    private static final long serialVersionUID = 1L;

    public ExtraViewPanel(ExtraViewSource source, ColumnTreeModel model, String[] names, PropertyMap settings, boolean active,
            int limit, PropertyMap thousandSeparators, PropertyMap significantFigures, ArrayList<?> queries,
            PropertyMap sources) {
        super(source, model, names, settings, active, limit, thousandSeparators, significantFigures, queries,
                sources);
    }

    /** Moves the account's node below the selected row's node. */
    @Override
    public void merge(MainWindow window, StructureKeyframe account) {
        javax.swing.tree.DefaultMutableTreeNode node = findNode(account);
        Object target = getSelectedItem();
        javax.swing.tree.DefaultMutableTreeNode parent = target == null ? null : findNode(target);
        if (parent == null || parent == node || (node != null && node.isNodeDescendant(parent))) {
            return;
        }
        if (node == null) {
            node = new javax.swing.tree.DefaultMutableTreeNode(account);
        }
        parent.add(node);
        reload();
        selectItem(account);
    }

    /** Moves the account's node back to the top level. */
    @Override
    public void split(MainWindow window, StructureKeyframe account) {
        javax.swing.tree.DefaultMutableTreeNode node = findNode(account);
        if (node == null || node.getParent() == getSource().getRoot()) {
            return;
        }
        getSource().getRoot().add(node);
        reload();
        selectItem(account);
    }
}
