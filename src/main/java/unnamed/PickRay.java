package unnamed;

import org.jogamp.vecmath.Tuple2d;

import geometry.Point3;

/**
 * The ray under the mouse in a view: from the near to the far plane through the current screen point, in model
 * coordinates of the element's settings.
 */
public class PickRay {
    private final Point3 near;
    private final Point3 far;

    public PickRay(ItemQuery view, Tuple2d current, Tuple2d start, AppConfig config) {
        near = new Point3(view.toWorld(current.x, current.y, view.getNear()));
        far = new Point3(view.toWorld(current.x, current.y, view.getFar()));
    }

    public Point3 getNear() {
        return new Point3(near);
    }

    public Point3 getFar() {
        return new Point3(far);
    }
}
