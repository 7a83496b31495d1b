package unnamed;

import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/** The plane of a shape's outline: a point on it and its unit normal, in the shape's local coordinates. */
public class ShapePlane {

    private final Point32 origin;
    private final Vector3f normal;

    public ShapePlane(Tuple3d origin, Tuple3d normal) {
        this.origin = new Point32(origin);
        this.normal = new Vector3f(normal);
        this.normal.normalize();
    }

    /** The plane through the first point of the outline, with the outline's normal; null for a degenerate outline. */
    public static ShapePlane fromOutline(List<? extends org.jogamp.vecmath.Tuple3f> outline) {
        if (outline == null || outline.size() < 3) {
            return null;
        }
        Vector3 n = PolylineMath.normal(outline);
        if (n == null || n.lengthSquared() == 0) {
            return null;
        }
        return new ShapePlane(new Point32(outline.get(0)), n);
    }

    public Point32 getOrigin() {
        return new Point32(origin);
    }

    /** The unit normal (a copy). */
    public Vector3f getNormal() {
        return new Vector3f(normal);
    }

    /** The distance of the point from the plane, positive on the side the normal points to. */
    public double signedDistance(double x, double y, double z) {
        return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
    }

    /** The point dropped onto the plane along the normal. */
    public Point32 project(Tuple3d p) {
        double d = signedDistance(p.x, p.y, p.z);
        return new Point32(p.x - d * normal.x, p.y - d * normal.y, p.z - d * normal.z);
    }
}
