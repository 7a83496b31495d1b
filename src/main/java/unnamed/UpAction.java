package unnamed;

import java.awt.Component;

/** Selects the parent of the selected row in the window's current view. */
public class UpAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public UpAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.selectParent();
    }
}
