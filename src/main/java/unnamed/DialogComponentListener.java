package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps a dialog on screen and at least its minimum size when it is moved or resized. */
public class DialogComponentListener extends ComponentAdapter {
    private final Window dialog;

    public DialogComponentListener(Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        java.awt.Dimension min = dialog.getMinimumSize();
        java.awt.Dimension size = dialog.getSize();
        if (size.width < min.width || size.height < min.height) {
            dialog.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        java.awt.Rectangle screen = dialog.getGraphicsConfiguration() != null
                ? dialog.getGraphicsConfiguration().getBounds() : null;
        if (screen == null) return;
        java.awt.Point p = dialog.getLocation();
        int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - 50));
        int y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - 50));
        if (x != p.x || y != p.y) dialog.setLocation(x, y);
    }
}
