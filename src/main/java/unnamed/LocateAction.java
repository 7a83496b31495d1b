package unnamed;

/** Scrolls the window's current view to its selected row. */
public class LocateAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public LocateAction(MainWindow window, String name) {
        super(window, name, window);
    }

    @Override
    protected void act(DataViewPanel view) {
        int row = view.getSelectedRow();
        if (row >= 0) {
            view.scrollRectToVisible(view.getCellRect(row, 0, true));
        }
    }
}
