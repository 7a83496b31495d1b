package unnamed;

import java.awt.Component;

/** Collapses every row of the window's current view. */
public class CollapseAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public CollapseAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.collapseAll();
    }
}
