package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action on the data view in the window's selected tab; it does nothing when that tab holds no view. */
public abstract class DataViewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    protected final Component parent;

    protected DataViewAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    /** What the action does to the current view. */
    protected abstract void act(DataViewPanel view);

    @Override
    public void actionPerformed(ActionEvent e) {
        DataViewPanel view = window.getTabs() == null ? null : DataViewPanel.findIn(window.getTabs().getSelectedComponent());
        if (view != null) {
            act(view);
        }
    }
}
