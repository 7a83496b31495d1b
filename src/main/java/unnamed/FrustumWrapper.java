package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * A view frustum (or a selection box) given by its bounding planes a*x + b*y + c*z + d = 0, with the inside where
 * a*x + b*y + c*z + d is positive.
 */
public class FrustumWrapper {

    private final List<double[]> planes = new ArrayList<>();

    /** @param planes the bounding planes, each {a, b, c, d} */
    public FrustumWrapper(List<double[]> planes) {
        for (double[] p : planes) {
            this.planes.add(p.clone());
        }
    }

    private double side(double[] plane, double x, double y, double z) {
        return plane[0] * x + plane[1] * y + plane[2] * z + plane[3];
    }

    /** True when the point is inside; on a plane counts as inside when {@code inclusive}. */
    public boolean contains(Tuple3d p, boolean inclusive) {
        for (double[] plane : planes) {
            double s = side(plane, p.x, p.y, p.z);
            if (s < 0 || (!inclusive && s == 0)) {
                return false;
            }
        }
        return true;
    }

    /** True when one of the points is inside. */
    public boolean containsAny(List<? extends Tuple3d> points, boolean inclusive) {
        if (points == null) {
            return false;
        }
        for (Tuple3d p : points) {
            if (contains(p, inclusive)) {
                return true;
            }
        }
        return false;
    }

    /** True when a part of the segment a-b lies inside (the segment clipped by every plane is not empty). */
    public boolean intersectsSegment(Tuple3d a, Tuple3d b) {
        double t0 = 0;
        double t1 = 1;
        for (double[] plane : planes) {
            double sa = side(plane, a.x, a.y, a.z);
            double sb = side(plane, b.x, b.y, b.z);
            if (sa < 0 && sb < 0) {
                return false;
            }
            if (sa < 0) {
                t0 = Math.max(t0, sa / (sa - sb));
            } else if (sb < 0) {
                t1 = Math.min(t1, sa / (sa - sb));
            }
            if (t0 > t1) {
                return false;
            }
        }
        return true;
    }
}
