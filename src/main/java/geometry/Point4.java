package geometry;

/**
 * A homogeneous point (x, y, z, w) in single precision; (0, 0, 0, 0) means "no point".
 */
public class Point4 extends org.jogamp.vecmath.Point4f {

    private static final long serialVersionUID = 1L;

    public Point4() {
    }

    public Point4(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
