package unnamed;

import java.awt.Component;

/** Selects the first row of the window's current view. */
public class HomeAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public HomeAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        if (view.getRowCount() > 0) {
            view.selectRow(0);
        }
    }
}
