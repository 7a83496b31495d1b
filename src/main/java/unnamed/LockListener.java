package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Locks or unlocks the toolbar's view against changes and updates the toolbar. */
class LockListener extends MouseAdapter {
    private final ViewToolbar toolbar;
    private final TripProjectController source;

    LockListener(ViewToolbar toolbar, TripProjectController source) {
        this.toolbar = toolbar;
        this.source = source;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        toolbar.view.setLocked(!source.isLocked());
        toolbar.updateState();
    }
}
