package geometry;

/**
 * A homogeneous point (x, y, z, w) in single precision; (0, 0, 0, 0) means "no point".
 */
public class Point extends org.jogamp.vecmath.Point4f {

    private static final long serialVersionUID = 1L;

    public Point() {
    }

    public Point(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
