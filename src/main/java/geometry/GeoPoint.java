package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in world (geodetic, projected) coordinates in double precision.
 */
public class GeoPoint extends Point3d implements GeoLocation {

    private static final long serialVersionUID = 1L;

    public GeoPoint() {
    }

    public GeoPoint(double x, double y, double z) {
        super(x, y, z);
    }

    public GeoPoint(double[] xyz) {
        super(xyz);
    }

    public GeoPoint(Tuple3d t) {
        super(t);
    }

    public GeoPoint(Tuple3f t) {
        super(t);
    }
}
