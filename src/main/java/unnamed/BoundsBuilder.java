package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/** Builds the bounding box of a list of points (double or float tuples). */
public final class BoundsBuilder {

    private BoundsBuilder() {
    }

    /** The box around the points; an empty box for null or no points. */
    public static ScanTree of(List<?> points) {
        ScanTree box = new ScanTree();
        if (points == null) {
            return box;
        }
        for (Object p : points) {
            if (p instanceof Tuple3d) {
                box.addPoint((Tuple3d) p);
            } else if (p instanceof Tuple3f) {
                Tuple3f f = (Tuple3f) p;
                box.addPoint(new Point3d(f.x, f.y, f.z));
            }
        }
        return box;
    }
}
