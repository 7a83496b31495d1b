package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A direction in space as the vector between two points (not scaled to unit length).
 */
public class Direction3 extends Vector3 {

    private static final long serialVersionUID = 1L;

    public Direction3(double x, double y, double z) {
        super(x, y, z);
    }

    public Direction3(Tuple3d t) {
        super(t);
    }
}
