package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A 3D point in double precision (e.g. the centre of a point-cloud cell).
 */
public class Point3d extends org.jogamp.vecmath.Point3d {

    private static final long serialVersionUID = 1L;

    public Point3d() {
    }

    public Point3d(double x, double y, double z) {
        super(x, y, z);
    }

    public Point3d(Tuple3d t) {
        super(t);
    }
}
