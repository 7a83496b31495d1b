package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/** A table of results, sortable on request, that keeps the settings it was made with. */
public class ResultTable extends JTable implements SelectionListener {

    private static final long serialVersionUID = 1L;

    private final transient Object owner;
    private final transient Object settings;
    private final int renderMode;

    public ResultTable(Object owner, TableModel model) {
        this(owner, model, null, false, 0, null, null, new ArrayList<>(), null);
    }

    /**
     * A table for a group of elements: {@code columns} is its model when it is a TableModel, the
     * other values are the view settings (render mode, column types, filters, sort options).
     */
    public ResultTable(Object owner, Object columns, Object settings, boolean fastRendering, int renderMode,
            Object columnTypes, Object filterValues, List<?> filterFlags, Object sortOptions) {
        super(columns instanceof TableModel ? (TableModel) columns : new DefaultTableModel());
        this.owner = owner;
        this.settings = settings;
        this.renderMode = renderMode;
        setFillsViewportHeight(true);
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
