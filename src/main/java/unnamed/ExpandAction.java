package unnamed;

import java.awt.Component;

/** Expands every row of the window's current view. */
public class ExpandAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public ExpandAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.expandAll();
    }
}
