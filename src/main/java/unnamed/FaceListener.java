package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Turns the camera of the toolbar's view to look at the scene from one side. */
class FaceListener extends MouseAdapter {
    private final ViewToolbar toolbar;
    private final FaceDirection face;

    FaceListener(ViewToolbar toolbar, FaceDirection face) {
        this.toolbar = toolbar;
        this.face = face;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        CameraNavigator.face(toolbar.view, face);
        toolbar.view.repaint();
    }
}
