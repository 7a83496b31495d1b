package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Puts the toolbar's view back into the free 3D mode and updates the toolbar. */
class ViewModeListener extends MouseAdapter {
    private final ViewToolbar toolbar;

    ViewModeListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        toolbar.view.setViewMode(ViewMode.VIEW3D);
        toolbar.updateState();
        toolbar.view.repaint();
    }
}
