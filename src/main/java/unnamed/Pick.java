package unnamed;

import java.awt.geom.Point2D;

/** The point last picked in a view (where the user clicked), in the view's drawing coordinates. */
public class Pick {

    private final Point2D target;

    public Pick(Point2D target) {
        this.target = target;
    }

    /** The picked point; null when nothing was picked. */
    public Point2D getTarget() {
        return target;
    }
}
