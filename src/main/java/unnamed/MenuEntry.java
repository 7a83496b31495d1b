package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** An entry of a context menu: an action, or (by default) a separator line. */
public interface MenuEntry {

    /** The Swing component that shows this entry in a popup menu. */
    default JComponent toComponent() {
        return new JPopupMenu.Separator();
    }
}
