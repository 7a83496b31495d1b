package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A 3D vector in double precision.
 */
public class Vector3 extends VectorBase {

    private static final long serialVersionUID = 1L;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3(Tuple3d t) {
        super(t);
    }

    public Vector3(Tuple3f t) {
        super(t.x, t.y, t.z);
    }
}
