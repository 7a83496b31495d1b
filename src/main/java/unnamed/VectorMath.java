package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

import geometry.Direction;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Vector arithmetic on points and vectors of both precisions. A "difference" or "subtract" of (a, b) is the vector
 * from a to b; directions are unit vectors.
 */
public class VectorMath {

    private static final double EPSILON = 1.0E-12;

    private VectorMath() {
    }

    public static Vector3 unitX() {
        return new Vector3(1.0, 0.0, 0.0);
    }

    public static Vector3 unitY() {
        return new Vector3(0.0, 1.0, 0.0);
    }

    public static Vector3 unitZ() {
        return new Vector3(0.0, 0.0, 1.0);
    }

    public static Vector3 createOrigin() {
        return new Vector3(0.0, 0.0, 0.0);
    }

    public static double dotComponents(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    public static double dot(Tuple3d a, Tuple3d b) {
        return dotComponents(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double dot(Tuple3f a, Tuple3f b) {
        return dotComponents(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double dot(Tuple3f a, Tuple3d b) {
        return dotComponents(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double dot(Tuple3d a, Tuple3f b) {
        return dotComponents(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static Vector3 cross(Tuple3d a, Tuple3d b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** Cross product a x b, scaled to unit length when {@code normalize} is set. */
    public static Vector3 cross(Tuple3d a, Tuple3d b, boolean normalize) {
        Vector3 c = cross(a, b);
        if (normalize) {
            normalize(c);
        }
        return c;
    }

    public static Vector3 cross(Tuple3f a, Tuple3d b, boolean normalize) {
        return cross(new Vector3(a.x, a.y, a.z), b, normalize);
    }

    public static Vector3f cross(Tuple3f a, Tuple3f b) {
        return new Vector3f(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** Scales v to unit length; false (and v unchanged) when v has no length. */
    public static boolean normalize(Vector3 v) {
        double len = v.length();
        if (len < EPSILON) {
            return false;
        }
        v.scale(1.0 / len);
        return true;
    }

    public static double distance(Tuple3d a, Tuple3d b) {
        return Math.sqrt(squared(b.x - a.x, b.y - a.y, b.z - a.z));
    }

    public static double distance(Tuple3f a, Tuple3f b) {
        return Math.sqrt(squared((double) b.x - a.x, (double) b.y - a.y, (double) b.z - a.z));
    }

    public static double distance(Tuple3f a, Tuple3d b) {
        return Math.sqrt(squared(b.x - a.x, b.y - a.y, b.z - a.z));
    }

    public static double distance(Tuple3d a, Tuple3f b) {
        return Math.sqrt(squared(b.x - a.x, b.y - a.y, b.z - a.z));
    }

    public static double distanceBetween(Tuple3d a, Tuple3d b) {
        return distance(a, b);
    }

    /** Distance of point q from the line through k with direction t. */
    public static double distanceToLine(Tuple3d q, Tuple3d k, Tuple3d t) {
        double tl = Math.sqrt(dot(t, t));
        if (tl < EPSILON) {
            return distance(q, k);
        }
        Vector3 c = cross(difference(k, q), t);
        return c.length() / tl;
    }

    /** Signed distance of point (px, py, pz) from the plane through (ox, oy, oz) with normal (nx, ny, nz). */
    public static double planeDistance(double px, double py, double pz, double ox, double oy, double oz,
            double nx, double ny, double nz) {
        double nl = Math.sqrt(squared(nx, ny, nz));
        if (nl < EPSILON) {
            return 0.0;
        }
        return dotComponents(px - ox, py - oy, pz - oz, nx, ny, nz) / nl;
    }

    /** The vector from a to b. */
    public static Vector3 difference(Tuple3d a, Tuple3d b) {
        return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The vector from a to b. */
    public static Vector3 subtract(Tuple3d a, Tuple3d b) {
        return difference(a, b);
    }

    /** The vector from a to b. */
    public static Vector3f subtract(Tuple3f a, Tuple3f b) {
        return new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** The vector from a to b, as a new vector. */
    public static Vector3 between(Tuple3d a, Tuple3d b) {
        return difference(a, b);
    }

    /** Unit direction from a to b (zero vector when a and b coincide). */
    public static Vector3 direction(Tuple3d a, Tuple3d b) {
        return new Direction(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** Unit direction from a to b (zero vector when a and b coincide). */
    public static Vector3f direction(Tuple3f a, Tuple3f b) {
        Vector3f d = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
        if (d.lengthSquared() > 0.0f) {
            d.normalize();
        }
        return d;
    }

    public static Point32 midpoint(Tuple3d a, Tuple3d b) {
        return new Point32(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
    }

    public static Point3f midpoint(Tuple3f a, Tuple3f b) {
        return new Point3f(0.5f * (a.x + b.x), 0.5f * (a.y + b.y), 0.5f * (a.z + b.z));
    }

    /** The point p + s * d. */
    public static Point32 offset(Tuple3d p, Tuple3d d, double s) {
        return new Point32(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /** The point (x, y, z) + (dx, dy, dz). */
    public static Point32 offset(double x, double y, double z, double dx, double dy, double dz) {
        return new Point32(x + dx, y + dy, z + dz);
    }

    public static Point32 pointAlong(Tuple3d p, Tuple3d d, double s) {
        return offset(p, d, s);
    }

    public static Point32 shift(Tuple3d p, Tuple3d d, double s) {
        return offset(p, d, s);
    }

    public static Point32 shift(Tuple3d p, Tuple3f d, double s) {
        return new Point32(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    public static Point32 translate(Tuple3f p, Tuple3d d, double s) {
        return new Point32(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /** The point p + s * d in single precision. */
    public static Point3f move(Tuple3f p, Tuple3f d, double s) {
        return new Point3f((float) (p.x + s * d.x), (float) (p.y + s * d.y), (float) (p.z + s * d.z));
    }

    /** Length of v along the direction n. */
    public static double project(Tuple3f v, Tuple3f n) {
        double nl = Math.sqrt(dot(n, n));
        return nl < EPSILON ? 0.0 : dot(v, n) / nl;
    }

    /**
     * Projects the point p along direction d onto the plane through o with normal n; null when d runs parallel to
     * the plane.
     */
    public static Point32 project(Tuple3d o, Tuple3d n, Tuple3f p, Tuple3d d) {
        double dn = dot(d, n);
        if (Math.abs(dn) < EPSILON) {
            return null;
        }
        double s = dotComponents(o.x - p.x, o.y - p.y, o.z - p.z, n.x, n.y, n.z) / dn;
        return new Point32(p.x + s * d.x, p.y + s * d.y, p.z + s * d.z);
    }

    /**
     * The intersection of the plane through o with normal n and the line through p with direction d; null when the
     * line runs parallel to the plane.
     */
    public static Point3f intersect(Tuple3f o, Tuple3f n, Tuple3f p, Tuple3f d) {
        double dn = dot(d, n);
        if (Math.abs(dn) < EPSILON) {
            return null;
        }
        double s = dotComponents((double) o.x - p.x, (double) o.y - p.y, (double) o.z - p.z, n.x, n.y, n.z) / dn;
        return move(p, d, s);
    }

    /**
     * The point on the line p1 + t d1 nearest to the line p2 + s d2; with {@code segment} t is kept in 0..1. Null
     * when the lines are parallel.
     */
    public static Point3f closestPoint(Tuple3f p1, Tuple3f d1, Tuple3f p2, Tuple3f d2, boolean segment) {
        double t = closestParameter(p1.x, p1.y, p1.z, d1.x, d1.y, d1.z, p2.x, p2.y, p2.z, d2.x, d2.y, d2.z);
        if (Double.isNaN(t)) {
            return null;
        }
        if (segment) {
            t = Math.max(0.0, Math.min(1.0, t));
        }
        return move(p1, d1, t);
    }

    /**
     * The point where the lines k1 + t t1 and k2 + s t2 meet (the middle of their nearest points when they miss);
     * with {@code segment} both parameters are kept in 0..1. Null when the lines are parallel.
     */
    public static Point32 lineIntersection(Tuple3d k1, Tuple3d t1, Tuple3d k2, Tuple3d t2, boolean segment) {
        double t = closestParameter(k1.x, k1.y, k1.z, t1.x, t1.y, t1.z, k2.x, k2.y, k2.z, t2.x, t2.y, t2.z);
        double s = closestParameter(k2.x, k2.y, k2.z, t2.x, t2.y, t2.z, k1.x, k1.y, k1.z, t1.x, t1.y, t1.z);
        if (Double.isNaN(t) || Double.isNaN(s)) {
            return null;
        }
        if (segment) {
            t = Math.max(0.0, Math.min(1.0, t));
            s = Math.max(0.0, Math.min(1.0, s));
        }
        return midpoint(offset(k1, t1, t), offset(k2, t2, s));
    }

    /**
     * True when a and b run parallel within the tolerance (sine of the angle between them); with {@code sameSense}
     * they must also point the same way.
     */
    public static boolean areParallel(Tuple3d a, Tuple3d b, double tolerance, boolean sameSense) {
        double la = Math.sqrt(dot(a, a));
        double lb = Math.sqrt(dot(b, b));
        if (la < EPSILON || lb < EPSILON) {
            return true;
        }
        double sin = cross(a, b).length() / (la * lb);
        if (sin > tolerance) {
            return false;
        }
        return !sameSense || dot(a, b) > 0.0;
    }

    /**
     * Intersects the plane through p1 with normal n1 and the plane through p2 with normal n2: returns a point of
     * the intersection line and stores its unit direction in {@code direction}. Null when the planes are parallel.
     */
    public static Point32 intersectPoints(Tuple3d p1, Tuple3d n1, Tuple3d p2, Tuple3d n2, Vector3 direction) {
        Vector3 u = cross(n1, n2);
        double uu = dot(u, u);
        if (uu < EPSILON) {
            return null;
        }
        double d1 = dot(n1, p1);
        double d2 = dot(n2, p2);
        // point = ((d1 n2 - d2 n1) x u) / |u|^2
        Vector3 a = new Vector3(d1 * n2.x - d2 * n1.x, d1 * n2.y - d2 * n1.y, d1 * n2.z - d2 * n1.z);
        Vector3 c = cross(a, u);
        Point32 point = new Point32(c.x / uu, c.y / uu, c.z / uu);
        if (direction != null) {
            direction.set(u);
            normalize(direction);
        }
        return point;
    }

    /** Rounds off floating-point noise (to nine decimals). */
    public static double round(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(value).setScale(9, RoundingMode.HALF_UP).doubleValue();
    }

    private static double squared(double x, double y, double z) {
        return x * x + y * y + z * z;
    }

    /** Parameter t of the point on p1 + t d1 nearest to the line p2 + s d2, NaN for parallel lines. */
    private static double closestParameter(double p1x, double p1y, double p1z, double d1x, double d1y, double d1z,
            double p2x, double p2y, double p2z, double d2x, double d2y, double d2z) {
        double a = dotComponents(d1x, d1y, d1z, d1x, d1y, d1z);
        double b = dotComponents(d1x, d1y, d1z, d2x, d2y, d2z);
        double c = dotComponents(d2x, d2y, d2z, d2x, d2y, d2z);
        double wx = p1x - p2x;
        double wy = p1y - p2y;
        double wz = p1z - p2z;
        double d = dotComponents(d1x, d1y, d1z, wx, wy, wz);
        double e = dotComponents(d2x, d2y, d2z, wx, wy, wz);
        double den = a * c - b * b;
        if (Math.abs(den) < EPSILON * Math.max(1.0, a * c)) {
            return Double.NaN;
        }
        return (b * e - c * d) / den;
    }
}
