package unnamed;

import geometry.Point3;
import geometry.Point32;

/** Points around a circle in the XY plane of a placement. */
public final class CirclePoints {

    private CirclePoints() {
    }

    /** {@code segments} points (world) evenly spaced on the circle of {@code radius} around the placement's origin. */
    public static Point32[] create(Item placement, double radius, int segments) {
        int n = Math.max(3, segments);
        Point32[] points = new Point32[n];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            Point3 p = placement.toWorld(radius * Math.cos(a), radius * Math.sin(a), 0.0);
            points[i] = new Point32(p);
        }
        return points;
    }
}
