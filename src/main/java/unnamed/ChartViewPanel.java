package unnamed;

import java.util.ArrayList;

/** The main window's chart view: shows an account, or the accounts of a household. */
public class ChartViewPanel extends DataViewPanel {

    private static final long serialVersionUID = 1L;

    public ChartViewPanel(ChartViewSource source, ColumnTreeModel model, String[] names, PropertyMap settings, boolean active,
            int limit, PropertyMap thousandSeparators, PropertyMap significantFigures, ArrayList<?> queries,
            PropertyMap sources) {
        super(source, model, names, settings, active, limit, thousandSeparators, significantFigures, queries,
                sources);
    }

    /** Brings the chart to the front with the account selected. */
    public void show(MainWindow window, StructureKeyframe account) {
        showItem(window, account);
    }

    /** Brings the chart to the front, showing the accounts of the household. */
    public void show(MainWindow window, Household household) {
        getSource().clear();
        household.getAccounts().forEach(getSource()::add);
        showIn(window);
    }
}
