package unnamed;

import geometry.Point32;
import geometry.Vector3;

/** Distances and points on axes used when CAD faces are matched to simple surfaces. */
public final class GeometryMath {

    private GeometryMath() {
    }

    /** Distance between the points (x1, y1, z1) and (x2, y2, z2). */
    public static double distance3d(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Distance between the points (x1, y1) and (x2, y2). */
    public static double distance2d(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** The point {@code origin + t * axis}. */
    public static Point32 pointOnAxis(Point32 origin, Vector3 axis, double t) {
        return new Point32(origin.x + t * axis.x, origin.y + t * axis.y, origin.z + t * axis.z);
    }
}
