package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Selects the parent of the selected row in the window's current view. */
public class UpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    private final Component parent;

    public UpAction(MainWindow window, String name, Component parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    /** The view in the window's selected tab, or null. */
    private DataViewPanel currentView() {
        return window.getTabs() == null ? null : DataViewPanel.findIn(window.getTabs().getSelectedComponent());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DataViewPanel view = currentView();
        if (view != null) {
            view.selectParent();
        }
    }
}
