package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves the undecorated about window with the mouse, keeping the point where the drag began under it. */
class WindowDragMotionListener extends MouseMotionAdapter {
    final AboutFrame frame;

    WindowDragMotionListener(AboutFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Point origin = AboutFrame.dragOrigin;
        if (origin == null) {
            return;
        }
        Point screen = e.getLocationOnScreen();
        frame.setLocation(screen.x - origin.x, screen.y - origin.y);
    }
}
