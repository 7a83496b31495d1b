package unnamed;

import org.jogamp.vecmath.Point2d;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The convex hull of points in a plane (Andrew's monotone chain). */
public final class ConvexHull {

    private ConvexHull() {
    }

    /** The hull corners counter-clockwise, starting at the lowest-left point; fewer than 3 points are returned as given. */
    public static List<Point2d> compute(List<Point2d> points) {
        if (points == null) {
            return new ArrayList<>();
        }
        List<Point2d> sorted = new ArrayList<>(points);
        if (sorted.size() < 3) {
            return sorted;
        }
        sorted.sort(Comparator.<Point2d>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        int n = sorted.size();
        Point2d[] hull = new Point2d[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }
        for (int i = n - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }
        List<Point2d> result = new ArrayList<>(k - 1);
        for (int i = 0; i < k - 1; i++) {
            result.add(hull[i]);
        }
        return result;
    }

    private static double cross(Point2d o, Point2d a, Point2d b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
