package unnamed;

import java.util.List;
import java.util.function.Function;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/** Finds the vertex shown nearest to a screen point. */
public final class VertexPicker {

    private VertexPicker() {
    }

    /**
     * The index of the vertex whose screen point lies nearest to (x, y) and within {@code maxDistance} pixels;
     * -1 when none does. Vertices for which {@code enabled} (null: all) is false are skipped.
     */
    public static int nearest(int x, int y, List<? extends Tuple3d> vertices, boolean[] enabled, ItemQuery view,
            double maxDistance) {
        return pick(x, y, vertices, enabled, true, p -> view.toScreen(p), maxDistance);
    }

    /**
     * The index of the vertex shown within {@code tolerance} pixels of (x, y) in the canvas, -1 when none: the
     * nearest one, or with {@code nearest} false the first one found. Vertices for which {@code enabled} (null: all)
     * is false are skipped.
     */
    public static int pickVertex(int x, int y, List<? extends Tuple3d> vertices, boolean[] enabled, boolean nearest,
            SceneCanvas canvas, double tolerance) {
        return pick(x, y, vertices, enabled, nearest, p -> canvas.toScreen(p), tolerance);
    }

    private static int pick(int x, int y, List<? extends Tuple3d> vertices, boolean[] enabled, boolean nearest,
            Function<Tuple3d, Point3d> toScreen, double tolerance) {
        int best = -1;
        double bestDistance = tolerance;
        for (int i = 0; vertices != null && i < vertices.size(); i++) {
            if (enabled != null && i < enabled.length && !enabled[i]) {
                continue;
            }
            Point3d s = toScreen.apply(vertices.get(i));
            double d = Math.hypot(s.x - x, s.y - y);
            if (d <= bestDistance) {
                if (!nearest) {
                    return i;
                }
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The index i of the edge from vertex i to vertex i + 1 (the last one back to the first) shown within
     * {@code tolerance} pixels of (x, y) in the canvas, the nearest one; -1 when none. Edges for which
     * {@code enabled} (null: all) is false are skipped.
     */
    public static int pickEdge(int x, int y, List<? extends Tuple3d> vertices, boolean[] enabled, SceneCanvas canvas,
            double tolerance) {
        if (vertices == null || vertices.size() < 2) {
            return -1;
        }
        int n = vertices.size();
        int best = -1;
        double bestDistance = tolerance;
        for (int i = 0; i < n; i++) {
            if (enabled != null && i < enabled.length && !enabled[i]) {
                continue;
            }
            Point3d a = canvas.toScreen(vertices.get(i));
            Point3d b = canvas.toScreen(vertices.get((i + 1) % n));
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
            t = Math.max(0, Math.min(1, t));
            double d = Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
