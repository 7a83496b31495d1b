package geometry;

/**
 * A 2D point in single precision (a pair of parameters, e.g. a range u0..u1).
 */
public class Point2f extends org.jogamp.vecmath.Point2f {

    private static final long serialVersionUID = 1L;

    public Point2f() {
    }

    public Point2f(float x, float y) {
        super(x, y);
    }
}
