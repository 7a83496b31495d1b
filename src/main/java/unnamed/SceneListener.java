package unnamed;

import java.awt.Graphics2D;

/** Draws over the views of the scene: asked each time a view is painted. */
public interface SceneListener {

    /** Whether this listener draws in {@code canvas} now. */
    boolean shouldRender(ViewerCanvas canvas);

    /** Draws into the view; true when something was drawn. */
    boolean render(Graphics2D g2d, ViewMode mode, ViewerCanvas canvas);
}
