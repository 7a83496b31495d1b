/*
 * Popup menu bound to a PopupHost; when hidden while still the host's current popup, it clears
 * that reference and refreshes the host's target.
 */
package unnamed;

import javax.swing.JPopupMenu;

class HostPopupMenu extends JPopupMenu {
    final PopupHost owner;

    HostPopupMenu(final PopupHost host) {
        super();
        owner = host;
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b == false) {
            if (this == owner.popup) {
                owner.popup = null;
                PopupHost.getTarget(owner).refresh();
            }
        }
    }
}
