package unnamed;

import javax.swing.JPopupMenu;

class HostPopupMenu extends JPopupMenu {
    final Host2 owner;

    HostPopupMenu(final Host2 host) {
        super();
        owner = host;
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b == false) {
            if (this == owner.popup) {
                owner.popup = null;
                Host2.getTarget(owner).refresh();
            }
        }
    }
}
