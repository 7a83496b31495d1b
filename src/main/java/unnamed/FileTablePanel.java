package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/** The table (a Swing JTable and its panel) of the media files of a scan: it shows every column of the file model, in model order. */
public class FileTablePanel {
    private final FileTableModel model = new FileTableModel(null);
    private final JTable table = new JTable(model);

    private final JPanel panel = new JPanel(new BorderLayout());

    public FileTablePanel() {
        table.setAutoCreateColumnsFromModel(false);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /** The table in a scroll pane, ready to be laid out. */
    public JPanel getComponent() {
        return panel;
    }

    public JTable getTable() {
        return table;
    }

    /** Shows the model column of that index. */
    public void addColumn(int modelIndex) {
        addColumn(new TableColumn(modelIndex));
    }

    /** Shows the given column (its model index names the model column), headed by the model's column name; a model column already shown stays as it is. */
    public void addColumn(TableColumn column) {
        if (table.convertColumnIndexToView(column.getModelIndex()) >= 0) {
            return;
        }
        column.setHeaderValue(model.getColumnName(column.getModelIndex()));
        table.addColumn(column);
    }

    public int addItem(MediaItem item) {
        return model.addItem(item);
    }

    /** The item of that row; null past the last row. */
    public MediaItem getItem(int row) {
        return row < size() ? (MediaItem) model.getItem(row) : null;
    }

    public int size() {
        return model.getRowCount();
    }

    /** The number of rows whose scan is of the given format, or is read by the second codec as that format is. */
    public int countFormat(ScanFormat format) {
        int count = 0;
        for (int row = 0; row < size(); row++) {
            ScanFormat f = getItem(row).getFormat();
            if (f == format || ScanFormat.matchesSecondary(format) && ScanFormat.matchesSecondary(f)) {
                count++;
            }
        }
        return count;
    }

    public void removeRow(int row) {
        model.removeItem(row);
    }

    /** Clears the selection and shows the rows' current state. */
    public void clear() {
        table.clearSelection();
        model.refresh();
    }

    /** Removes every row and the selection. */
    public void clearAll() {
        table.clearSelection();
        model.getItems().clear();
        model.refresh();
    }
}
