package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** The plane through three points: signed distances along its normal ((b - a) x (c - a), normalised). */
public class PlaneSurface implements Surface {
    private final double ox;
    private final double oy;
    private final double oz;
    private final Vector3d normal = new Vector3d();
    private final boolean valid;

    public PlaneSurface(Tuple3d a, Tuple3d b, Tuple3d c) {
        this(a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z);
    }

    public PlaneSurface(double ax, double ay, double az, double bx, double by, double bz, double cx, double cy,
            double cz) {
        ox = ax;
        oy = ay;
        oz = az;
        Vector3d u = new Vector3d(bx - ax, by - ay, bz - az);
        Vector3d v = new Vector3d(cx - ax, cy - ay, cz - az);
        normal.cross(u, v);
        double len = normal.length();
        valid = len > 1e-12;
        if (valid) {
            normal.scale(1.0 / len);
        }
    }

    /** The unit normal of the plane. */
    public Vector3d getNormal() {
        return new Vector3d(normal);
    }

    @Override
    public double distance(double x, double y, double z) {
        return (x - ox) * normal.x + (y - oy) * normal.y + (z - oz) * normal.z;
    }

    /** False when the three points lie on a line. */
    @Override
    public boolean isValid() {
        return valid;
    }

    /** True when the plane passes through the box (its corners are not all on one side). */
    public boolean intersects(ScanTree bounds) {
        if (!valid || bounds == null || !bounds.hasPoints()) {
            return false;
        }
        boolean below = false;
        boolean above = false;
        for (org.jogamp.vecmath.Point3d c : bounds.getCorners(false)) {
            double d = distance(c.x, c.y, c.z);
            below |= d <= 0;
            above |= d >= 0;
        }
        return below && above;
    }
}
