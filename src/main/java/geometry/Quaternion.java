package geometry;

/**
 * A rotation quaternion (x, y, z, w) in single precision.
 */
public class Quaternion extends org.jogamp.vecmath.Quat4f {

    private static final long serialVersionUID = 1L;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
