package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Keeps a dialog at least its packed size and centred on its owner when it is shown. */
public class ComponentHandler extends ComponentAdapter {
    private final Window window;

    public ComponentHandler(Window window) {
        this.window = window;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        window.setLocationRelativeTo(window.getOwner());
    }

    @Override
    public void componentResized(ComponentEvent e) {
        java.awt.Dimension min = window.getMinimumSize();
        java.awt.Dimension size = window.getSize();
        if (size.width < min.width || size.height < min.height) {
            window.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
        }
    }
}
