package geometry;

import org.jogamp.vecmath.Tuple4d;

/**
 * A 4-component vector in double precision.
 */
public class Vector4 extends org.jogamp.vecmath.Vector4d {

    private static final long serialVersionUID = 1L;

    public Vector4() {
    }

    public Vector4(double x, double y, double z, double w) {
        super(x, y, z, w);
    }

    public Vector4(Tuple4d t) {
        super(t);
    }
}
