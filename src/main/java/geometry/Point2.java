package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A point or vector of a plane (image or plan coordinates x, y) kept as a point of space with z = 0 unless given.
 */
public class Point2 extends Point32 {

    private static final long serialVersionUID = 1L;

    public Point2() {
    }

    public Point2(double x, double y) {
        super(x, y, 0.0);
    }

    public Point2(double x, double y, double z) {
        super(x, y, z);
    }

    public Point2(Tuple3d t) {
        super(t);
    }
}
