package unnamed;

import java.util.List;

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
        int best = -1;
        double bestDistance = maxDistance;
        for (int i = 0; vertices != null && i < vertices.size(); i++) {
            if (enabled != null && i < enabled.length && !enabled[i]) {
                continue;
            }
            Point3d s = view.toScreen(vertices.get(i));
            double d = Math.hypot(s.x - x, s.y - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
