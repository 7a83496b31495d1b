package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Scrolls the window's current view to its selected row. */
public class LocateAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    public LocateAction(MainWindow window, String name) {
        super(name);
        this.window = window;
    }

    /** The view in the window's selected tab, or null. */
    private DataViewPanel currentView() {
        return window.getTabs() == null ? null : DataViewPanel.findIn(window.getTabs().getSelectedComponent());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DataViewPanel view = currentView();
        int row = view == null ? -1 : view.getSelectedRow();
        if (row >= 0) {
            view.scrollRectToVisible(view.getCellRect(row, 0, true));
        }
    }
}
