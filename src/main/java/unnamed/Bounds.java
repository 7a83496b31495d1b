package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;
import geometry.Point32;

/**
 * The frame of the view: the model box shown, given by its origin and scale. Converts model
 * coordinates to view coordinates and back, and tells whether it lets every name through (an empty
 * filter box).
 */
public class Bounds {

    private final Vector3d origin = new Vector3d();
    private double scale = 1.0;
    private boolean acceptAll = true;

    public Bounds() {
    }

    public Bounds(Tuple3d origin, double scale) {
        this.origin.set(origin);
        this.scale = scale == 0 ? 1.0 : scale;
    }

    public void setOrigin(Tuple3d o) { origin.set(o); }

    public Vector3d getOrigin() { return new Vector3d(origin); }

    public double getScale() { return scale; }

    public void setScale(double scale) { this.scale = scale == 0 ? 1.0 : scale; }

    /** True when no filter is set on the box: everything is inside. */
    public boolean acceptsAll() { return acceptAll; }

    /** A model point in view coordinates (moved by the origin, scaled); a direction when {@code point} is false. */
    public Point32 toView(double x, double y, double z, boolean point) {
        double ox = point ? origin.x : 0, oy = point ? origin.y : 0, oz = point ? origin.z : 0;
        return new Point32((x - ox) * scale, (y - oy) * scale, (z - oz) * scale);
    }

    /** The model point (or direction, when {@code point} is false) in view coordinates, as a new point. */
    public Point32 clamp(Tuple3d p, boolean point) {
        return toView(p.x, p.y, p.z, point);
    }

    /** A view point back in model coordinates. */
    public Point32 fromView(double x, double y, double z, boolean point) {
        double ox = point ? origin.x : 0, oy = point ? origin.y : 0, oz = point ? origin.z : 0;
        return new Point32(x / scale + ox, y / scale + oy, z / scale + oz);
    }

    /** The model point in the view coordinates of {@code projection} (the point itself when there is none). */
    public static Point32 project(Tuple3d p, Bounds projection) {
        return projectCoordinates(p.x, p.y, p.z, projection);
    }

    /** The model point (x, y, z) in the view coordinates of {@code projection}. */
    public static Point32 projectCoordinates(double x, double y, double z, Bounds projection) {
        return projection == null ? new Point32(x, y, z) : projection.toView(x, y, z, true);
    }

    /** The model-to-view matrix, or the view-to-model one when {@code inverse}. */
    public Matrix4 toMatrix(boolean inverse) {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.setScale(scale);
        m.setTranslation(new Vector3d(-origin.x * scale, -origin.y * scale, -origin.z * scale));
        if (inverse) m.invert();
        return m;
    }
}
