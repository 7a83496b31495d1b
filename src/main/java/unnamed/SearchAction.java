package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Asks for a text and selects the rows of the current view of the window that contain it. */
public class SearchAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final MainWindow window;

    public SearchAction(MainWindow window, String name) {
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
        if (view == null) {
            return;
        }
        Object title = getValue(NAME);
        String text = JOptionPane.showInputDialog(window, title == null ? "" : title);
        if (text != null) {
            view.search(text.trim());
        }
    }
}
