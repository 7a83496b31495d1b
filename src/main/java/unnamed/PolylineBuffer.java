package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/** A polyline packed into a byte buffer: the point count, then x, y, z of each point as floats. */
public class PolylineBuffer {

    private final List<? extends Tuple3f> points;
    private final boolean open;

    public PolylineBuffer(List<? extends Tuple3f> points, boolean open) {
        this.points = points;
        this.open = open;
    }

    /** True when the polyline can be written: enough points (2 open, 3 closed), all with finite coordinates. */
    public boolean isValid() {
        if (points == null || points.size() < (open ? 2 : 3)) {
            return false;
        }
        for (Tuple3f p : points) {
            if (p == null || !Float.isFinite(p.x) || !Float.isFinite(p.y) || !Float.isFinite(p.z)) {
                return false;
            }
        }
        return true;
    }

    /** The bytes {@link #write} takes for the points. */
    public static int size(List<? extends Tuple3f> points) {
        return 4 + 12 * (points == null ? 0 : points.size());
    }

    /** Writes the point count and the points. */
    public static void write(ByteBuffer buffer, List<? extends Tuple3f> points) {
        if (points == null) {
            buffer.putInt(0);
            return;
        }
        buffer.putInt(points.size());
        for (Tuple3f p : points) {
            buffer.putFloat(p.x);
            buffer.putFloat(p.y);
            buffer.putFloat(p.z);
        }
    }
}
