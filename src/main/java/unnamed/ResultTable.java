package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A tree table of results (a plain table model is shown as a flat tree), sortable on request where the table allows
 * it, that keeps the settings it was made with and shows each column's numbers as its settings ask.
 */
public class ResultTable extends JXTreeTable implements SelectionListener {

    private static final long serialVersionUID = 1L;

    private final transient Object owner;
    private final transient Object settings;
    private final int renderMode;

    public ResultTable(Object owner, TableModel model) {
        this(owner, model, null, false, 0, null, null, new ArrayList<>(), null);
    }

    /**
     * A table for a group of elements: {@code columns} is its model (a tree-table model, or a TableModel shown as a
     * flat tree), the other values are the view settings (render mode, column types, filters, sort options). The
     * numbers of a column are grouped in thousands as {@code columnTypes} (column name -&gt; Boolean) says and show the
     * decimals {@code filterValues} (column name -&gt; Integer) gives.
     */
    public ResultTable(Object owner, Object columns, Object settings, boolean fastRendering, int renderMode,
            Object columnTypes, Object filterValues, List<?> filterFlags, Object sortOptions) {
        super(columns instanceof TreeTableModel ? (TreeTableModel) columns
                : new Rows(columns instanceof TableModel ? (TableModel) columns : new DefaultTableModel()));
        this.owner = owner;
        this.settings = settings;
        this.renderMode = renderMode;
        setFillsViewportHeight(true);
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            String name = getTreeTableModel().getColumnName(column.getModelIndex());
            Object decimals = filterValues instanceof Map ? ((Map<?, ?>) filterValues).get(name) : null;
            if (decimals instanceof Integer && column.getModelIndex() != getTreeTableModel().getHierarchicalColumn()) {
                boolean grouped = columnTypes instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) columnTypes).get(name));
                column.setCellRenderer(new NumberRenderer(grouped, (Integer) decimals));
            }
        }
    }

    /** Shows numbers with a fixed count of decimals, grouped in thousands when asked. */
    private static final class NumberRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private final DecimalFormat format;

        NumberRenderer(boolean grouped, int decimals) {
            format = new DecimalFormat(grouped ? "#,##0" : "0");
            format.setMinimumFractionDigits(decimals);
            format.setMaximumFractionDigits(decimals);
        }

        @Override
        protected void setValue(Object value) {
            super.setValue(value instanceof Number ? format.format(value) : value);
        }
    }

    /** A plain table as a tree: its rows (by index) are the children of the hidden root, and follow its changes. */
    private static final class Rows extends AbstractTreeTableModel {
        private final TableModel table;

        Rows(TableModel table) {
            super(table);
            this.table = table;
            table.addTableModelListener(e -> modelSupport.fireNewRoot());
        }

        @Override
        public int getColumnCount() {
            return table.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return table.getColumnName(column);
        }

        @Override
        public Object getValueAt(Object node, int column) {
            return node instanceof Integer ? table.getValueAt((Integer) node, column) : null;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return parent == table ? index : null;
        }

        @Override
        public int getChildCount(Object parent) {
            return parent == table ? table.getRowCount() : 0;
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            return parent == table && child instanceof Integer ? (Integer) child : -1;
        }
    }

    /** Lets the user sort the rows: {@code options} is a Boolean, or any non-null view options meaning yes. */
    public void setSortable(Object options) {
        boolean sortable = options instanceof Boolean ? (Boolean) options : options != null;
        setAutoCreateRowSorter(sortable);
        if (!sortable) {
            setRowSorter(null);
        }
    }

    /** The filter of the navigator changed: the rows that match it are selected. */
    @Override
    public void selectionChanged(SelectionEvent event) {
        clearSelection();
        CriterionGroup filter = null;
        if (event != null && event.getAttributes() != null) {
            for (Object value : event.getAttributes().values()) {
                if (value instanceof CriterionGroup) {
                    filter = (CriterionGroup) value;
                }
            }
        }
        if (filter == null) {
            return;
        }
        int first = -1;
        for (int row = 0; row < getRowCount(); row++) {
            final int r = row;
            if (filter.matches(name -> {
                for (int col = 0; col < getColumnCount(); col++) {
                    if (getColumnName(col).equalsIgnoreCase(name)) {
                        return getValueAt(r, col);
                    }
                }
                return null;
            })) {
                addRowSelectionInterval(row, row);
                if (first < 0) {
                    first = row;
                }
            }
        }
        if (first >= 0) {
            scrollRectToVisible(getCellRect(first, 0, true));
        }
    }

    @Override
    public void selectionCleared(SelectionEvent event) {
        clearSelection();
    }

    public Object getOwner() {
        return owner;
    }

    public Object getSettings() {
        return settings;
    }

    public int getRenderMode() {
        return renderMode;
    }
}
