package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A unit-length direction. Built from a vector (normalised on construction) or from two plane components.
 */
public class Direction extends Vector3 {

    private static final long serialVersionUID = 1L;

    public Direction() {
        super(1.0, 0.0, 0.0);
    }

    public Direction(double x, double y) {
        this(x, y, 0.0);
    }

    public Direction(double x, double y, double z) {
        super(x, y, z);
        normalizeSafe();
    }

    public Direction(Tuple3d t) {
        super(t);
        normalizeSafe();
    }

    private void normalizeSafe() {
        if (lengthSquared() > 0.0) {
            normalize();
        }
    }
}
