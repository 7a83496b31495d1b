package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Switches the toolbar's view between perspective and parallel projection and shows the choice on its button. */
class ProjectionListener extends MouseAdapter {
    private final ViewToolbar toolbar;

    ProjectionListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        toolbar.setProjection(CameraNavigator.toggleProjection(toolbar.view));
        toolbar.view.repaint();
    }
}
