package unnamed;

import java.awt.Component;

/** Selects the row above the selected one in the window's current view. */
public class PrevAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public PrevAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.selectRelative(-1);
    }
}
