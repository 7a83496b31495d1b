package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Starts and ends dragging the undecorated about window: remembers where the mouse was pressed. */
class WindowDragListener extends MouseAdapter {
    final AboutFrame frame;

    WindowDragListener(AboutFrame frame) {
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        AboutFrame.dragOrigin = e.getPoint();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        AboutFrame.dragOrigin = null;
    }
}
