package unnamed;

import java.awt.Window;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The tabbed panel of the viewer (the main window): one of its pages is selected, then opened, which brings
 * the window holding it to the front.
 */
public class ViewerPanel extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /** Selects the page at the index (an index out of range keeps the selection). */
    public ViewerPanel select(int index) {
        if (index >= 0 && index < getTabCount()) {
            setSelectedIndex(index);
        }
        return this;
    }

    /** Shows the selected page: its window comes to the front and the page takes the focus. */
    public void open() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.setVisible(true);
            window.toFront();
        }
        if (getSelectedComponent() != null) {
            getSelectedComponent().requestFocusInWindow();
        }
    }
}
