package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Direction;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Operations on polylines and polygons given as lists of points (Point3f, Point32 or any vecmath point).
 */
public class PolylineMath {

    private PolylineMath() {
    }

    /**
     * The unit normal of a polygon (Newell's method: counter-clockwise points give a normal towards the viewer), or
     * null when the points span no area.
     */
    public static Vector3 normal(List<?> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        double nx = 0.0;
        double ny = 0.0;
        double nz = 0.0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            double[] a = coordinates(points.get(i));
            double[] b = coordinates(points.get((i + 1) % n));
            nx += (a[1] - b[1]) * (a[2] + b[2]);
            ny += (a[2] - b[2]) * (a[0] + b[0]);
            nz += (a[0] - b[0]) * (a[1] + b[1]);
        }
        if (nx * nx + ny * ny + nz * nz < 1.0E-24) {
            return null;
        }
        return new Direction(nx, ny, nz);
    }

    public static Vector3 normalOf(List<?> points) {
        return normal(points);
    }

    /** A copy of the list in reverse order that starts with the element at {@code start}. */
    public static <T> List<T> reverse(List<T> points, int start) {
        List<T> reversed = new ArrayList<>(points.size());
        int n = points.size();
        for (int i = 0; i < n; i++) {
            reversed.add(points.get(((start - i) % n + n) % n));
        }
        return reversed;
    }

    /**
     * The area centroid of a planar polygon with the given normal (the mean of its points when it has no area).
     */
    public static Point32 centroid(List<?> points, Vector3 normal) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        int n = points.size();
        double[] o = coordinates(points.get(0));
        double area = 0.0;
        double cx = 0.0;
        double cy = 0.0;
        double cz = 0.0;
        for (int i = 1; normal != null && i < n - 1; i++) {
            double[] b = coordinates(points.get(i));
            double[] c = coordinates(points.get(i + 1));
            Vector3 cross = VectorMath.cross(new Vector3(b[0] - o[0], b[1] - o[1], b[2] - o[2]),
                    new Vector3(c[0] - o[0], c[1] - o[1], c[2] - o[2]));
            double a = 0.5 * VectorMath.dot(cross, normal);
            area += a;
            cx += a * (o[0] + b[0] + c[0]) / 3.0;
            cy += a * (o[1] + b[1] + c[1]) / 3.0;
            cz += a * (o[2] + b[2] + c[2]) / 3.0;
        }
        if (Math.abs(area) > 1.0E-12) {
            return new Point32(cx / area, cy / area, cz / area);
        }
        cx = 0.0;
        cy = 0.0;
        cz = 0.0;
        for (int i = 0; i < n; i++) {
            double[] p = coordinates(points.get(i));
            cx += p[0];
            cy += p[1];
            cz += p[2];
        }
        return new Point32(cx / n, cy / n, cz / n);
    }

    /** A copy of the points moved by the offset (each point keeps its precision). */
    public static <T> List<T> translate(List<T> points, Tuple3d offset) {
        if (points == null || offset == null) {
            return null;
        }
        return translate(points, offset.x, offset.y, offset.z);
    }

    /** A copy of the points moved by the offset (each point keeps its precision). */
    public static <T> List<T> translate(List<T> points, Tuple3f offset) {
        if (points == null || offset == null) {
            return null;
        }
        return translate(points, offset.x, offset.y, offset.z);
    }

    private static <T> List<T> translate(List<T> points, double dx, double dy, double dz) {
        List<T> moved = new ArrayList<>(points.size());
        for (T p : points) {
            double[] c = coordinates(p);
            moved.add(like(p, c[0] + dx, c[1] + dy, c[2] + dz));
        }
        return moved;
    }

    /**
     * Stretches a rectangle of four corners: corner {@code moved} goes by the offset, the opposite corner
     * {@code fixed} stays, and the two other corners follow so that the sides keep their directions. Null when the
     * rectangle is degenerate.
     */
    public static <T> List<T> stretch(List<T> corners, int moved, int fixed, Tuple3d offset) {
        if (corners == null || corners.size() != 4 || offset == null) {
            return null;
        }
        double[] c = coordinates(corners.get(fixed));
        double[] a = coordinates(corners.get(moved));
        int b1 = (moved + 1) % 4;
        int b2 = (moved + 3) % 4;
        double[] p1 = coordinates(corners.get(b1));
        double[] p2 = coordinates(corners.get(b2));
        Vector3 u = new Vector3(p1[0] - c[0], p1[1] - c[1], p1[2] - c[2]);
        Vector3 v = new Vector3(p2[0] - c[0], p2[1] - c[1], p2[2] - c[2]);
        if (!VectorMath.normalize(u) || !VectorMath.normalize(v)) {
            return null;
        }
        Vector3 diagonal = new Vector3(a[0] + offset.x - c[0], a[1] + offset.y - c[1], a[2] + offset.z - c[2]);
        double su = VectorMath.dot(diagonal, u);
        double sv = VectorMath.dot(diagonal, v);
        List<T> result = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            T original = corners.get(i);
            if (i == moved) {
                result.add(like(original, c[0] + su * u.x + sv * v.x, c[1] + su * u.y + sv * v.y,
                        c[2] + su * u.z + sv * v.z));
            } else if (i == b1) {
                result.add(like(original, c[0] + su * u.x, c[1] + su * u.y, c[2] + su * u.z));
            } else if (i == b2) {
                result.add(like(original, c[0] + sv * v.x, c[1] + sv * v.y, c[2] + sv * v.z));
            } else {
                result.add(like(original, c[0], c[1], c[2]));
            }
        }
        return result;
    }

    private static double[] coordinates(Object p) {
        if (p instanceof Tuple3d t) {
            return new double[] { t.x, t.y, t.z };
        }
        if (p instanceof Tuple3f t) {
            return new double[] { t.x, t.y, t.z };
        }
        throw new IllegalArgumentException("not a 3D point: " + p);
    }

    /** A new point at (x, y, z) of the same precision as the original. */
    @SuppressWarnings("unchecked")
    private static <T> T like(T original, double x, double y, double z) {
        if (original instanceof Tuple3f) {
            return (T) new Point3f((float) x, (float) y, (float) z);
        }
        return (T) new Point32(x, y, z);
    }
}
