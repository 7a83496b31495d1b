package unnamed;

import java.util.ArrayList;

/** The main window's list view: shows the items of a board. */
public class ListViewPanel extends DataViewPanel {

    private static final long serialVersionUID = 1L;

    public ListViewPanel(ListViewSource source, ColumnTreeModel model, String[] names, PropertyMap settings, boolean active,
            int limit, PropertyMap thousandSeparators, PropertyMap significantFigures, ArrayList<?> queries,
            PropertyMap sources) {
        super(source, model, names, settings, active, limit, thousandSeparators, significantFigures, queries,
                sources);
    }

    /** Brings the list to the front, showing the items of the board. */
    public void show(MainWindow window, Board board) {
        getSource().clear();
        board.getItems().forEach(getSource()::add);
        showIn(window);
        if (getRowCount() > 0) {
            selectRow(0);
        }
    }
}
