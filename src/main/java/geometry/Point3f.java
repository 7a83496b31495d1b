package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A 3D point in single precision (the precision of the scene geometry).
 */
public class Point3f extends org.jogamp.vecmath.Point3f implements Tuple3 {

    private static final long serialVersionUID = 1L;

    public Point3f() {
    }

    public Point3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3f(Tuple3d t) {
        super(t);
    }

    public Point3f(Tuple3f t) {
        super(t);
    }

    @Override
    public double coordinate(int axis) {
        return axis == 0 ? x : axis == 1 ? y : z;
    }
}
