/*
 * Popup menu bound to an Editor; when hidden, it clears the editor's popup reference, but only if
 * that reference still points to this menu.
 */
package unnamed;

import javax.swing.JPopupMenu;

class EditorPopupMenu extends JPopupMenu {
    final Editor owner;

    EditorPopupMenu(final Editor editor) {
        super();
        owner = editor;
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b == false) {
            if (owner.popup == this) {
                owner.popup = null;
            }
        }
    }
}
