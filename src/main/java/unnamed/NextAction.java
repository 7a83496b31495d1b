package unnamed;

import java.awt.Component;

/** Selects the row below the selected one in the window's current view. */
public class NextAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public NextAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.selectRelative(1);
    }
}
