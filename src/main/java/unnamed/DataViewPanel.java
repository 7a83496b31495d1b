package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.renderer.DefaultTreeRenderer;

/**
 * One view of the main window: a tree table of a {@link ProjectSource}'s items with the configured columns
 * ("name" or "name=number pattern"). Numbers are shown with the column's thousand separators and decimals; the
 * filter typed in a {@link NavigatorPanel} selects the matching rows.
 */
public class DataViewPanel extends JXTreeTable implements SelectionListener {

    private static final long serialVersionUID = 1L;

    private final ProjectSource source;
    private final ColumnTreeModel model;
    private final String[] names;
    private final boolean active;
    private final PropertyMap thousandSeparators;
    private final PropertyMap significantFigures;

    /**
     * @param settings   the window's view settings (see {@link DataViewConfig})
     * @param active     whether the primary (first numeric) column is drawn as bars
     * @param limit      how many rows the view shows without scrolling (0: the default)
     * @param queries    the view's item list setting
     * @param sources    column name -&gt; title shown in the header (none: the column name)
     */
    public DataViewPanel(ProjectSource source, ColumnTreeModel model, String[] names, PropertyMap settings,
            boolean active, int limit, PropertyMap thousandSeparators, PropertyMap significantFigures,
            ArrayList<?> queries, PropertyMap sources) {
        super(model);
        this.source = source;
        this.model = model;
        this.names = names == null ? new String[0] : names.clone();
        this.active = active;
        this.thousandSeparators = thousandSeparators == null ? new PropertyMap() : thousandSeparators;
        this.significantFigures = significantFigures == null ? new PropertyMap() : significantFigures;
        if (limit > 0) {
            setVisibleRowCount(limit);
        }
        setRootVisible(false);
        setShowsRootHandles(true);
        setTreeCellRenderer(new DefaultTreeRenderer(DataViewPanel::label));
        if (sources != null) {
            for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
                Object title = sources.get(getColumnKey(getColumnModel().getColumn(i).getModelIndex()));
                if (title != null) {
                    getColumnModel().getColumn(i).setHeaderValue(title.toString());
                }
            }
        }
        if (source != null) {
            source.setView(this);
        }
    }

    /** The text shown for a node: the name of its item (an item, account, group, scene object), else its text. */
    static String label(Object node) {
        Object item = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        String name = null;
        if (item instanceof Item) {
            name = ((Item) item).getName();
        } else if (item instanceof MoneyRecord) {
            name = ((MoneyRecord) item).getName();
        } else if (item instanceof Group) {
            name = ((Group) item).getName();
        } else if (item instanceof SceneObject) {
            name = ((SceneObject) item).getName();
        }
        return name != null ? name : item == null ? "" : item.toString();
    }

    public ProjectSource getSource() {
        return source;
    }

    /** The name of the column (its setting without the number pattern). */
    public String getColumnKey(int column) {
        if (column < 0 || column >= names.length) {
            return "";
        }
        int eq = names[column].indexOf('=');
        return (eq < 0 ? names[column] : names[column].substring(0, eq)).trim();
    }

    /** The first column with a number pattern, drawn as bars when the view is active; -1 when none. */
    public int getPrimaryColumn() {
        if (!active) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].indexOf('=') >= 0) {
                return i;
            }
        }
        return -1;
    }

    /** The value as shown in the column: numbers with the column's decimals and thousand separators. */
    public String formatValue(int column, Object value) {
        if (!(value instanceof Number)) {
            return value == null ? "" : value.toString();
        }
        String key = getColumnKey(column);
        Object decimals = significantFigures.get(key);
        int n = decimals instanceof Number ? ((Number) decimals).intValue() : 2;
        boolean grouped = !Boolean.FALSE.equals(thousandSeparators.get(key));
        DecimalFormat format = new DecimalFormat(grouped ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setMinimumFractionDigits(n);
        format.setMaximumFractionDigits(n);
        return format.format(((Number) value).doubleValue());
    }

    /** The largest number shown in the column (0 when it shows none). */
    public double getMaximum(int column) {
        double max = 0;
        for (int row = 0; row < getRowCount(); row++) {
            Object v = getValueAt(row, column);
            if (v instanceof Number) {
                max = Math.max(max, Math.abs(((Number) v).doubleValue()));
            }
        }
        return max;
    }

    /** Shows the source's items again. */
    public void reload() {
        model.reload();
        expandAll();
    }

    /** The item of the selected row (null when none is selected). */
    public Object getSelectedItem() {
        int row = getSelectedRow();
        if (row < 0) {
            return null;
        }
        Object node = getPathForRow(row).getLastPathComponent();
        return node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    }

    /** Selects the row {@code delta} rows below (negative: above) the selected one, within the rows. */
    public void selectRelative(int delta) {
        if (getRowCount() == 0) {
            return;
        }
        int row = Math.max(0, Math.min(getRowCount() - 1, getSelectedRow() + delta));
        selectRow(row);
    }

    /** Selects the row of the selected item's parent (nothing when it is a top item). */
    public void selectParent() {
        int row = getSelectedRow();
        if (row < 0) {
            return;
        }
        TreePath parent = getPathForRow(row).getParentPath();
        int parentRow = parent == null ? -1 : getRowForPath(parent);
        if (parentRow >= 0) {
            selectRow(parentRow);
        }
    }

    void selectRow(int row) {
        getSelectionModel().setSelectionInterval(row, row);
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    /** Selects the node of the item (added below the root when the view does not show it yet). */
    public void selectItem(Object item) {
        DefaultMutableTreeNode node = findNode(item);
        if (node == null && source != null) {
            node = source.add(item);
        }
        if (node == null) {
            return;
        }
        TreePath path = new TreePath(node.getPath());
        expandPath(path.getParentPath() == null ? path : path.getParentPath());
        int row = getRowForPath(path);
        if (row >= 0) {
            selectRow(row);
        }
    }

    /** The node showing the item, or null. */
    DefaultMutableTreeNode findNode(Object item) {
        return source == null ? null : source.find(item);
    }

    /** Brings the window's tab that holds this view to the front. */
    public void showIn(MainWindow window) {
        JTabbedPane tabs = window.getTabs();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component tab = tabs.getComponentAt(i);
            if (tab instanceof Container && SwingUtilities.isDescendingFrom(this, tab)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
    }

    /** Brings the view to the front and selects the item in it. */
    public void showItem(MainWindow window, Object item) {
        showIn(window);
        selectItem(item);
    }

    /** Selects the rows whose text in any column contains {@code text} (ignoring case); returns how many. */
    public int search(String text) {
        getSelectionModel().clearSelection();
        if (text == null || text.isEmpty()) {
            return 0;
        }
        expandAll();
        String wanted = text.toLowerCase(Locale.ROOT);
        int found = 0;
        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Object v = getValueAt(row, column);
                if (v != null && v.toString().toLowerCase(Locale.ROOT).contains(wanted)) {
                    addRowSelectionInterval(row, row);
                    if (found++ == 0) {
                        scrollRectToVisible(getCellRect(row, 0, true));
                    }
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        getSelectionModel().clearSelection();
        CriterionGroup filter = null;
        if (event.getAttributes() != null) {
            for (Object value : event.getAttributes().values()) {
                if (value instanceof CriterionGroup) {
                    filter = (CriterionGroup) value;
                }
            }
        }
        if (filter == null) {
            return;
        }
        expandAll();
        for (int row = 0; row < getRowCount(); row++) {
            final int r = row;
            if (filter.matches(name -> valueOf(r, name))) {
                addRowSelectionInterval(row, row);
            }
        }
    }

    private Object valueOf(int row, String name) {
        for (int column = 0; column < names.length && column < getColumnCount(); column++) {
            if (getColumnKey(column).equals(name)) {
                return getValueAt(row, column);
            }
        }
        return null;
    }

    @Override
    public void selectionCleared(SelectionEvent event) {
        getSelectionModel().clearSelection();
    }

    /** The data view shown in the component (searched in its children), or null. */
    public static DataViewPanel findIn(Component component) {
        if (component instanceof DataViewPanel) {
            return (DataViewPanel) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                DataViewPanel found = findIn(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
