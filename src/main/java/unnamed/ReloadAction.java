package unnamed;

import java.awt.Component;

/** Shows the data of the window's current view again. */
public class ReloadAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public ReloadAction(MainWindow window, String name, Component parent) {
        super(window, name, parent);
    }

    @Override
    protected void act(DataViewPanel view) {
        view.reload();
    }
}
