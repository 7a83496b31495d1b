package unnamed;

import geometry.Direction;
import geometry.Direction3;
import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/**
 * Angles and directions in world space (double precision): degree/radian conversions, directions between points,
 * and the view orientation (z up).
 */
public class WorldAngles {

    private WorldAngles() {
    }

    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /** An angle in radians as degrees in 0..360 for display. */
    public static double toDisplayAngle(double radians) {
        double degrees = Math.toDegrees(radians) % 360.0;
        return degrees < 0.0 ? degrees + 360.0 : degrees;
    }

    /** An angle in radians brought into -pi..pi for a rotation. */
    public static double toRotationAngle(double radians) {
        return Math.atan2(Math.sin(radians), Math.cos(radians));
    }

    /** Rounds to six decimals (and drops a negative zero) for output. */
    public static double round(double value) {
        double r = Math.round(value * 1.0E6) / 1.0E6;
        return r == 0.0 ? 0.0 : r;
    }

    public static double distance(Tuple3d a, Tuple3d b) {
        return VectorMath.distance(a, b);
    }

    public static double dot(Tuple3d a, Tuple3d b) {
        return VectorMath.dot(a, b);
    }

    public static Vector3 cross(Tuple3d a, Tuple3d b) {
        return VectorMath.cross(a, b);
    }

    public static Point32 midpoint(Tuple3d a, Tuple3d b) {
        return VectorMath.midpoint(a, b);
    }

    public static Point32 center(Tuple3d a, Tuple3d b) {
        return VectorMath.midpoint(a, b);
    }

    /** Unit direction from a to b. */
    public static Direction direction(Tuple3d a, Tuple3d b) {
        return new Direction(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** Unit direction from a to b in world coordinates. */
    public static Point3 direction(GeoPoint a, GeoPoint b) {
        Point3 d = new Point3(b.x - a.x, b.y - a.y, b.z - a.z);
        d.normalize();
        return d;
    }

    /** The vector from a to b. */
    public static Direction3 between(Tuple3d a, Tuple3d b) {
        return new Direction3(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The part of v at right angles to n, scaled to unit length when {@code normalize} is set. */
    public static Vector3 perpendicular(Tuple3d v, Tuple3d n, boolean normalize) {
        double nn = VectorMath.dot(n, n);
        double s = nn > 0.0 ? VectorMath.dot(v, n) / nn : 0.0;
        Vector3 p = new Vector3(v.x - s * n.x, v.y - s * n.y, v.z - s * n.z);
        if (normalize) {
            VectorMath.normalize(p);
        }
        return p;
    }

    /**
     * Projects p onto the plane of a ring (through its centre c with normal n); null when the normal has no length.
     * The reference point r gives the ring radius (its distance from c); a radius of zero keeps the plane point.
     */
    public static Point3 projectToRing(Tuple3d n, Tuple3d c, Tuple3d p, Tuple3d r) {
        double nn = VectorMath.dot(n, n);
        if (nn < 1.0E-24) {
            return null;
        }
        double s = VectorMath.dotComponents(p.x - c.x, p.y - c.y, p.z - c.z, n.x, n.y, n.z) / nn;
        Vector3 radial = new Vector3(p.x - s * n.x - c.x, p.y - s * n.y - c.y, p.z - s * n.z - c.z);
        double radius = VectorMath.distance(c, r);
        if (radius > 0.0 && VectorMath.normalize(radial)) {
            radial.scale(radius);
        }
        return new Point3(c.x + radial.x, c.y + radial.y, c.z + radial.z);
    }

    /**
     * The intersection of the line through p with direction d and the plane through o with normal n; the origin
     * (0, 0, 0) when the line runs parallel to the plane.
     */
    public static GeoPoint intersect(Tuple3d o, Tuple3d n, Tuple3d p, Tuple3d d) {
        double dn = VectorMath.dot(d, n);
        if (Math.abs(dn) < 1.0E-12) {
            return new GeoPoint();
        }
        double s = VectorMath.dotComponents(o.x - p.x, o.y - p.y, o.z - p.z, n.x, n.y, n.z) / dn;
        return new GeoPoint(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /**
     * The four corners of a rectangle centred on p at right angles to the direction, half width along the
     * horizontal side and half height along the other.
     */
    public static Point32[] distribute(Tuple3d p, Tuple3d direction, double halfWidth, double halfHeight) {
        Vector3 d = new Vector3(direction);
        if (!VectorMath.normalize(d)) {
            d = VectorMath.unitZ();
        }
        Vector3 u = VectorMath.cross(up(), d);
        if (!VectorMath.normalize(u)) {
            u = VectorMath.unitX();
        }
        Vector3 v = VectorMath.cross(d, u);
        Point32[] corners = new Point32[4];
        double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
        for (int i = 0; i < 4; i++) {
            double a = signs[i][0] * halfWidth;
            double b = signs[i][1] * halfHeight;
            corners[i] = new Point32(p.x + a * u.x + b * v.x, p.y + a * u.y + b * v.y, p.z + a * u.z + b * v.z);
        }
        return corners;
    }

    /** The world up direction (z). */
    public static Vector3 up() {
        return new Vector3(0.0, 0.0, 1.0);
    }

    /**
     * A view matrix (world to camera) for a camera at the eye looking along the forward direction: camera x to the
     * right, y up, looking down its -z axis.
     */
    public static Matrix4 lookAt(Tuple3d eye, Tuple3d up, Tuple3d forward) {
        Vector3 f = new Vector3(forward);
        if (!VectorMath.normalize(f)) {
            f = new Vector3(0.0, 1.0, 0.0);
        }
        Vector3 s = VectorMath.cross(f, up);
        if (!VectorMath.normalize(s)) {
            s = VectorMath.unitX();
        }
        Vector3 u = VectorMath.cross(s, f);
        Matrix4 view = new Matrix4();
        view.setRow(0, s.x, s.y, s.z, -VectorMath.dot(s, eye));
        view.setRow(1, u.x, u.y, u.z, -VectorMath.dot(u, eye));
        view.setRow(2, -f.x, -f.y, -f.z, VectorMath.dot(f, eye));
        view.setRow(3, 0.0, 0.0, 0.0, 1.0);
        return view;
    }
}
