package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A tool button of the zoom panel: the hand cursor while the pointer is on it, the default mode when it leaves. */
class ZoomButtonMouseHandler extends MouseAdapter {
    private final ZoomPanel panel;

    ZoomButtonMouseHandler(ZoomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        panel.showHandCursor();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        panel.applyDefaultMode();
    }
}
