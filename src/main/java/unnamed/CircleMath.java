package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Circle geometry: the circle through three points and distances to a ring. */
public final class CircleMath {

    private CircleMath() {
    }

    /** The centre of the circle through a, b and c (their circumcentre); null when they lie on a line. */
    public static Point3d center(Tuple3d a, Tuple3d b, Tuple3d c) {
        Vector3d ab = new Vector3d();
        ab.sub(b, a);
        Vector3d ac = new Vector3d();
        ac.sub(c, a);
        Vector3d n = new Vector3d();
        n.cross(ab, ac);
        double n2 = n.lengthSquared();
        if (n2 < 1e-24) {
            return null;
        }
        // centre = a + ((|ab|^2 (ac x n)) + (|ac|^2 (n x ab))) / (2 |n|^2)
        Vector3d t1 = new Vector3d();
        t1.cross(ac, n);
        t1.scale(ab.lengthSquared());
        Vector3d t2 = new Vector3d();
        t2.cross(n, ab);
        t2.scale(ac.lengthSquared());
        t1.add(t2);
        t1.scale(1.0 / (2 * n2));
        Point3d centre = new Point3d(a);
        centre.add(t1);
        return centre;
    }

    /** Distance in the plane from (x, y) to the ring of {@code radius} around (cx, cy) (negative inside). */
    public static double distanceToRing(double x, double y, double cx, double cy, double radius) {
        return Math.hypot(x - cx, y - cy) - radius;
    }
}
