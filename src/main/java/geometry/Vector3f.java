package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A 3D vector in single precision.
 */
public class Vector3f extends org.jogamp.vecmath.Vector3f {

    private static final long serialVersionUID = 1L;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector3f(Tuple3d t) {
        super(t);
    }

    public Vector3f(Tuple3f t) {
        super(t);
    }
}
