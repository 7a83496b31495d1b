package geometry;

/**
 * A 2D vector in double precision.
 */
public class Vector2 extends org.jogamp.vecmath.Vector2d {

    private static final long serialVersionUID = 1L;

    public Vector2() {
    }

    public Vector2(double x, double y) {
        super(x, y);
    }
}
