package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

/**
 * Fits the thumbnails of a thumbnail window to the width of its scroll pane when it is resized: the cached
 * thumbnails are dropped and drawn again at the new size.
 */
class ScrollPaneResizeListener extends ComponentAdapter {

    private final MainWindow2 window;
    private final JScrollPane scrollPane;

    ScrollPaneResizeListener(MainWindow2 window, JScrollPane scrollPane) {
        this.window = window;
        this.scrollPane = scrollPane;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        int width = scrollPane.getViewport().getWidth() - 10;
        if (width <= 0 || width == window.thumbSize.width) {
            return;
        }
        Dimension old = window.thumbSize;
        window.thumbSize = new Dimension(width, old.height * width / Math.max(1, old.width));
        MainWindow2.imageCache.clear();
        window.scheduleRefresh();
    }
}
