package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Base of the double-precision 3D vectors: a vecmath vector that frames and axes accept.
 */
public class VectorBase extends Vector3d {

    private static final long serialVersionUID = 1L;

    public VectorBase() {
    }

    public VectorBase(double x, double y, double z) {
        super(x, y, z);
    }

    public VectorBase(Tuple3d t) {
        super(t);
    }
}
