package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry.Vector3;

/** Plane geometry of point lists. */
public final class PlaneMath {

    private PlaneMath() {
    }

    /**
     * The unit normal of the plane of a polygon (Newell's method, so it also holds for non-convex polygons);
     * +Z when the points span no plane.
     */
    public static Vector3 normalOf(List<? extends Tuple3d> points) {
        Vector3 n = new Vector3(0, 0, 0);
        if (points != null) {
            int size = points.size();
            for (int i = 0; i < size; i++) {
                Tuple3d a = points.get(i);
                Tuple3d b = points.get((i + 1) % size);
                n.x += (a.y - b.y) * (a.z + b.z);
                n.y += (a.z - b.z) * (a.x + b.x);
                n.z += (a.x - b.x) * (a.y + b.y);
            }
        }
        if (n.length() < 1e-12) {
            return new Vector3(0, 0, 1);
        }
        n.normalize();
        return n;
    }
}
