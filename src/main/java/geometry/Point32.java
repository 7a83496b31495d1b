package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A 3D point in double precision.
 */
public class Point32 extends Point3d implements Tuple3 {

    private static final long serialVersionUID = 1L;

    public Point32() {
    }

    public Point32(double x, double y, double z) {
        super(x, y, z);
    }

    public Point32(Tuple3d t) {
        super(t);
    }

    public Point32(Tuple3f t) {
        super(t);
    }

    @Override
    public double coordinate(int axis) {
        return axis == 0 ? x : axis == 1 ? y : z;
    }

    /**
     * The x component: the cosine of the point's direction from the origin scaled by its distance (r cos a), as the
     * rotation-and-scale part of a 2D similarity ([cos -sin; sin cos] times r) takes it.
     */
    public double getCos() {
        return x;
    }

    /** The y component: the sine of the point's direction from the origin scaled by its distance (r sin a). */
    public double getSin() {
        return y;
    }
}
