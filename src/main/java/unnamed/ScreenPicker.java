package unnamed;

import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Finds the point or segment of a shape nearest to a mouse position in a 3D view. */
public final class ScreenPicker {

    private ScreenPicker() {
    }

    /** The pixel a world point is seen at in the canvas (perspective projection through the eye). */
    public static Point2d toScreen(SceneCanvas canvas, Tuple3d world) {
        Transform3D toPlate = new Transform3D();
        canvas.getVworldToImagePlate(toPlate);
        Point3d p = new Point3d(world);
        toPlate.transform(p);
        Point3d eye = new Point3d();
        canvas.getCenterEyeInImagePlate(eye);
        double dz = eye.z - p.z;
        if (Math.abs(dz) > 1e-12) {
            double t = eye.z / dz;
            p.x = eye.x + (p.x - eye.x) * t;
            p.y = eye.y + (p.y - eye.y) * t;
        }
        p.z = 0;
        Point2d pixel = new Point2d();
        canvas.getPixelLocationFromImagePlate(p, pixel);
        return pixel;
    }

    /**
     * The index of the point nearest to pixel (x, y) within {@code tolerance} pixels, or -1. {@code skip}: indices
     * not to pick (null for none).
     */
    public static int pickPoint(int x, int y, List<? extends Tuple3d> points, List<Integer> skip, SceneCanvas canvas,
            double tolerance) {
        if (points == null || canvas == null) {
            return -1;
        }
        int best = -1;
        double bestDist = tolerance;
        for (int i = 0; i < points.size(); i++) {
            if (skip != null && skip.contains(i)) {
                continue;
            }
            Point2d s = toScreen(canvas, points.get(i));
            double d = Math.hypot(s.x - x, s.y - y);
            if (d <= bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    /** The index of the segment nearest to pixel (x, y) within {@code tolerance} pixels, or -1. */
    public static int pickSegment(int x, int y, List<? extends Pair<? extends Tuple3d, ? extends Tuple3d>> segments,
            List<Integer> skip, SceneCanvas canvas, double tolerance) {
        if (segments == null || canvas == null) {
            return -1;
        }
        int best = -1;
        double bestDist = tolerance;
        for (int i = 0; i < segments.size(); i++) {
            if (skip != null && skip.contains(i)) {
                continue;
            }
            Point2d a = toScreen(canvas, segments.get(i).getKey());
            Point2d b = toScreen(canvas, segments.get(i).getValue());
            double d = distanceToSegment(x, y, a, b);
            if (d <= bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    private static double distanceToSegment(double x, double y, Point2d a, Point2d b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 > 0 ? ((x - a.x) * dx + (y - a.y) * dy) / len2 : 0;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
    }
}
