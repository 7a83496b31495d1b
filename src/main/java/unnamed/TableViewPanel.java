package unnamed;

import java.util.ArrayList;

/** The main window's table view. */
public class TableViewPanel extends DataViewPanel {

    private static final long serialVersionUID = 1L;

    public TableViewPanel(TableViewSource source, ColumnTreeModel model, String[] names, PropertyMap settings, boolean active,
            int limit, PropertyMap thousandSeparators, PropertyMap significantFigures, ArrayList<?> queries,
            PropertyMap sources) {
        super(source, model, names, settings, active, limit, thousandSeparators, significantFigures, queries,
                sources);
    }
}
