package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A tree table (SwingX) for the project trees. It keeps the context and watcher of the view it
 * belongs to and offers selection by item.
 */
public class TreeTable extends JXTreeTable implements TargetListener, SelectionListener, FileTreeNodeListener {

    private static final long serialVersionUID = 1L;

    /** The default view options of the navigator next to a tree table. */
    public static String[] defaultMode = new String[0];

    private transient Object context;
    private transient Object watcher;
    private transient Object owner;
    private transient Object config;
    private final transient List<Object> settings = new ArrayList<>();

    /** A tree table over {@code model} (a TreeTableModel), drawn by {@code renderer}, with the given row height. */
    public TreeTable(Object model, Object renderer, int rowHeight) {
        super();
        setModelIfPossible(model);
        if (renderer instanceof TreeCellRenderer) {
            setTreeCellRenderer((TreeCellRenderer) renderer);
        } else if (renderer instanceof TableCellRenderer) {
            setDefaultRenderer(Object.class, (TableCellRenderer) renderer);
        }
        setRowHeight(rowHeight);
    }

    /** A tree table of an editor {@code owner} over {@code model}, laid out by {@code config}. */
    public TreeTable(Object owner, Object model, TableConfig config, int rowHeight) {
        this(model, null, rowHeight);
        this.owner = owner;
        this.config = config;
    }

    /** A tree table over {@code model} with the view settings it was configured with. */
    public TreeTable(Object data, Object model, Object values, boolean flagSet, int level, PropertyMap stringConfig,
            PropertyMap intConfig, List<?> settingList, PropertyMap settingMap) {
        super();
        this.owner = data;
        setModelIfPossible(model);
        settings.add(values);
        settings.add(stringConfig);
        settings.add(intConfig);
        settings.add(settingList);
        settings.add(settingMap);
        setRootVisible(flagSet);
        if (level > 0) {
            expandLevels(level);
        }
    }

    private void setModelIfPossible(Object model) {
        if (model instanceof TreeTableModel) {
            setTreeTableModel((TreeTableModel) model);
        }
    }

    /** Expands the rows down to {@code level} levels below the root. */
    public void expandLevels(int level) {
        for (int row = 0; row < getRowCount(); row++) {
            TreePath path = getPathForRow(row);
            if (path != null && path.getPathCount() <= level) {
                expandRow(row);
            }
        }
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /** A target was attached: it becomes the context and the table is redrawn. */
    @Override
    public void onAttached(TargetHolder holder) {
        this.context = holder;
        repaint();
    }

    /** A target was detached: it stops being the context and the table is redrawn. */
    @Override
    public void onDetached(TargetHolder holder) {
        if (this.context == holder) {
            this.context = null;
        }
        repaint();
    }

    public Object getContext() {
        return context;
    }

    public void setWatcher(Object watcher) {
        this.watcher = watcher;
    }

    public Object getWatcher() {
        return watcher;
    }

    public Object getOwner() {
        return owner;
    }

    public Object getConfig() {
        return config;
    }

    public List<Object> getSettings() {
        return settings;
    }

    /** The item (last path component) of the selected row; null when nothing is selected. */
    public Object getSelectedItem() {
        int row = getSelectedRow();
        if (row < 0) {
            return null;
        }
        TreePath path = getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    /** Opens the path to the item found in the model, then selects its row; false when there is none. */
    public boolean select(TreePathItem item) {
        if (item == null) {
            return false;
        }
        expandPath(item.getPath().getParentPath());
        return select(item.getItem());
    }

    /** Selects (and shows) the row whose item is {@code item}; false when it is not shown. */
    public boolean select(Object item) {
        for (int row = 0; row < getRowCount(); row++) {
            TreePath path = getPathForRow(row);
            if (path != null && path.getLastPathComponent().equals(item)) {
                getSelectionModel().setSelectionInterval(row, row);
                scrollRowToVisible(row);
                return true;
            }
        }
        return false;
    }

    /**
     * The navigator's filter changed: the rows whose column values pass its criteria are selected (values read by
     * column name), and the first of them is shown.
     */
    @Override
    public void selectionChanged(SelectionEvent event) {
        CriterionGroup root = null;
        if (event != null && event.getAttributes() != null) {
            for (Object value : event.getAttributes().values()) {
                if (value instanceof CriterionGroup) {
                    root = (CriterionGroup) value;
                }
            }
        }
        clearSelection();
        if (root == null) {
            return;
        }
        int first = -1;
        for (int row = 0; row < getRowCount(); row++) {
            final int r = row;
            if (root.matches(name -> {
                for (int col = 0; col < getColumnCount(); col++) {
                    if (getColumnName(col).equalsIgnoreCase(name)) {
                        return getValueAt(r, col);
                    }
                }
                return null;
            })) {
                getSelectionModel().addSelectionInterval(row, row);
                if (first < 0) {
                    first = row;
                }
            }
        }
        if (first >= 0) {
            scrollRowToVisible(first);
        }
    }

    /** The navigator's filter was cleared: nothing stays selected. */
    @Override
    public void selectionCleared(SelectionEvent event) {
        clearSelection();
    }

    /** Draws a node's change (a page marked with Space) at once. */
    @Override
    public void handle(NodeEvent event) {
        repaint();
    }
}
