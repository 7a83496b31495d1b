package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A point in double precision; the two-coordinate form lies in the z = 0 plane.
 */
public class Point3 extends Point3d {

    private static final long serialVersionUID = 1L;

    public Point3() {
    }

    public Point3(double x, double y) {
        super(x, y, 0.0);
    }

    public Point3(double x, double y, double z) {
        super(x, y, z);
    }

    public Point3(Tuple3d t) {
        super(t);
    }

    /** Scales this point, taken as a vector from the origin, to unit length (no change at the origin). */
    public void normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len > 0.0) {
            scale(1.0 / len);
        }
    }
}
