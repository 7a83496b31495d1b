package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.io.FilenameUtils;

/** The pages (scans) to process, one row each, with the columns of {@link Column.Page}, and the table that shows them. */
class PageTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<ConfigReader> rows = new ArrayList<>();
    private final JTable table;

    PageTableModel() {
        table = new JTable(this);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoCreateRowSorter(false);
    }

    public JTable getTable() {
        return table;
    }

    /** Shows the model column of that index (if not shown yet). */
    public void addColumn(int modelIndex) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            if (table.getColumnModel().getColumn(i).getModelIndex() == modelIndex) {
                return;
            }
        }
        TableColumn column = new TableColumn(modelIndex);
        column.setHeaderValue(getColumnName(modelIndex));
        table.addColumn(column);
    }

    public int size() {
        return rows.size();
    }

    public ConfigReader getRow(int row) {
        return rows.get(row);
    }

    public void addRow(ConfigReader row) {
        rows.add(row);
        int index = rows.size() - 1;
        fireTableRowsInserted(index, index);
    }

    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /** Shows the rows anew (from any thread). */
    public void fireChanged() {
        if (SwingUtilities.isEventDispatchThread()) {
            fireTableDataChanged();
        } else {
            SwingUtilities.invokeLater(this::fireTableDataChanged);
        }
    }

    /** Another row than {@code except} whose value in that column equals {@code value} (any case), or null. */
    public ConfigReader findConflict(String value, int column, ConfigReader except) {
        for (int i = 0; i < rows.size(); i++) {
            ConfigReader row = rows.get(i);
            if (row != except && value != null && value.equalsIgnoreCase(String.valueOf(getValueAt(i, column)))) {
                return row;
            }
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return Column.Page.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return Column.Page.values()[column].name();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ConfigReader row = rows.get(rowIndex);
        switch (Column.Page.values()[columnIndex]) {
            case FILETYPE:
                return row.getScanFormat();
            case FILEPATH:
                return row.getFile().getParent();
            case FILENAME:
                return row.getTitle();
            case FILEEXT:
                return FilenameUtils.getExtension(row.getFile().getName());
            case ID:
                return row.getNumber();
            case POSITION:
                return row.getPosition();
            case OUTPUTNAME:
                return row.getName();
            case STATE:
                return row.getProgress() + " %";
            case STATUS:
                return statusName(row.getStatus());
            default:
                return row.getStatusText();
        }
    }

    private static String statusName(int code) {
        for (RowStatus status : RowStatus.values()) {
            if (status.getCode() == code) {
                return status.name();
            }
        }
        return code >= 100 ? "DONE" : String.valueOf(code);
    }
}
