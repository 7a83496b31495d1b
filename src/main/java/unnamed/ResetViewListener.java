package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Puts the camera of the toolbar's view back in front of the scene. */
class ResetViewListener extends MouseAdapter {
    private final ViewToolbar toolbar;

    ResetViewListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        CameraNavigator.reset(toolbar.view);
        toolbar.view.repaint();
    }
}
