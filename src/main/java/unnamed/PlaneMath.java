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
        Vector3 n = PolylineMath.normal(points);
        return n != null ? n : new Vector3(0, 0, 1);
    }
}
