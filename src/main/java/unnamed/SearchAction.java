package unnamed;

import javax.swing.JOptionPane;

/** Asks for a text and selects the rows of the current view of the window that contain it. */
public class SearchAction extends DataViewAction {

    private static final long serialVersionUID = 1L;

    public SearchAction(MainWindow window, String name) {
        super(window, name, window);
    }

    @Override
    protected void act(DataViewPanel view) {
        Object title = getValue(NAME);
        String text = JOptionPane.showInputDialog(parent, title == null ? "" : title);
        if (text != null) {
            view.search(text.trim());
        }
    }
}
