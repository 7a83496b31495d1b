package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Moves the camera of the toolbar's view one step in a direction at each click. */
class MoveListener extends MouseAdapter {
    private final ViewToolbar toolbar;
    private final MoveDirection direction;

    MoveListener(ViewToolbar toolbar, MoveDirection direction) {
        this.toolbar = toolbar;
        this.direction = direction;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        CameraNavigator.move(toolbar.view, direction);
        toolbar.view.repaint();
    }
}
