package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;
import geometry.Vertex;

/**
 * A right-handed orthonormal frame: an origin and three unit axes. The X axis is the frame's direction,
 * the Z axis its normal (or "up"); local coordinates (u, v, w) are taken along X, Y and Z.
 */
public class OrthonormalFrame {
    protected final Point32 origin = new Point32(0, 0, 0);
    protected final Vector3 xAxis = new Vector3(1, 0, 0);
    protected final Vector3 yAxis = new Vector3(0, 1, 0);
    protected final Vector3 zAxis = new Vector3(0, 0, 1);

    public OrthonormalFrame() {
    }

    public OrthonormalFrame(OrthonormalFrame other) {
        origin.set(other.origin);
        xAxis.set(other.xAxis);
        yAxis.set(other.yAxis);
        zAxis.set(other.zAxis);
    }

    // ---- origin ----

    public Point32 getOrigin() { return new Point32(origin); }
    public Point32 getCenter() { return new Point32(origin); }
    public Point32 getPosition() { return new Point32(origin); }

    public void setOrigin(Tuple3d p) { origin.set(p); }
    public void setOrigin(Tuple3f p) { origin.set(p.x, p.y, p.z); }
    public void setPosition(Tuple3d p) { origin.set(p); }
    public void moveTo(Tuple3f p) { setOrigin(p); }
    public void setLocation(double x, double y, double z) { origin.set(x, y, z); }

    // ---- axes ----

    public Vector3f getXAxis() { return toFloat(xAxis); }
    public Vector3f getYAxis() { return toFloat(yAxis); }
    public Vector3f getZAxis() { return toFloat(zAxis); }
    /** The normal (Z axis). */
    public Vector3 getAxis() { return new Vector3(zAxis); }
    public Vector3 getNormal() { return new Vector3(zAxis); }
    /** The direction (X axis). */
    public Vector3 getDirection() { return new Vector3(xAxis); }
    /** The up vector (Z axis). */
    public Vector3 getUp() { return new Vector3(zAxis); }

    /**
     * Turns the frame so that its normal (Z) points along (dx, dy, dz); X is kept as close to its old
     * direction as possible. {@code normalize}: the vector is normalised (else it must be a unit vector).
     */
    public void setDirection(double dx, double dy, double dz, boolean normalize) {
        Vector3 z = new Vector3(dx, dy, dz);
        if (normalize || Math.abs(z.length() - 1.0) > 1e-9) {
            if (z.length() == 0) {
                return;
            }
            z.normalize();
        }
        Vector3 x = new Vector3(xAxis);
        x.scaleAdd(-x.dot(z), z, x);
        if (x.length() < 1e-9) {
            x = Math.abs(z.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
            x.scaleAdd(-x.dot(z), z, x);
        }
        x.normalize();
        applyAxes(x, z);
    }

    /** Sets the normal (Z) along the vector, keeping X as close as possible; {@code normalize} as in setDirection. */
    public void setAxis(Tuple3d axis, boolean normalize) {
        setDirection(axis.x, axis.y, axis.z, normalize);
    }

    /**
     * Sets X along {@code x} and Y along the part of {@code y} square to it (Z = X x Y);
     * {@code flipX}/{@code flipY} reverse them.
     */
    public void setAxes(Tuple3d x, Tuple3d y, boolean flipX, boolean flipY) {
        Vector3 vx = new Vector3(x);
        if (vx.length() == 0) {
            return;
        }
        vx.normalize();
        if (flipX) {
            vx.negate();
        }
        Vector3 vy = new Vector3(y);
        vy.scaleAdd(-vy.dot(vx), vx, vy);
        if (vy.length() < 1e-9) {
            return;
        }
        vy.normalize();
        if (flipY) {
            vy.negate();
        }
        Vector3 vz = new Vector3();
        vz.cross(vx, vy);
        applyAxes(vx, vz);
    }

    /** {@link #setAxes(Tuple3d, Tuple3d, boolean, boolean)} for float axes. */
    public void setAxes(Tuple3f x, Tuple3f y, boolean flipX, boolean flipY) {
        setAxes(new Vector3(x), new Vector3(y), flipX, flipY);
    }

    /** Sets X along {@code direction} and Z along the part of {@code up} square to it. */
    public void setOrientation(Tuple3d direction, Tuple3d up, boolean flipDirection, boolean flipUp) {
        Vector3 x = new Vector3(direction);
        if (x.length() == 0) {
            return;
        }
        x.normalize();
        if (flipDirection) {
            x.negate();
        }
        Vector3 z = new Vector3(up);
        z.scaleAdd(-z.dot(x), x, z);
        if (z.length() < 1e-9) {
            return;
        }
        z.normalize();
        if (flipUp) {
            z.negate();
        }
        applyAxes(x, z);
    }

    private void applyAxes(Vector3 x, Vector3 z) {
        xAxis.set(x);
        zAxis.set(z);
        yAxis.cross(zAxis, xAxis);
        yAxis.normalize();
    }

    /** Turns the frame upside down: the normal and Y are reversed, X kept. */
    public void flip() {
        zAxis.negate();
        yAxis.negate();
    }

    // ---- coordinates ----

    /** The world point of the local coordinates (u, v, w). */
    public Point32 toWorld(double u, double v, double w) {
        return new Point32(worldX(u, v, w), worldY(u, v, w), worldZ(u, v, w));
    }

    public double worldX(double u, double v, double w) { return origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x; }
    public double worldY(double u, double v, double w) { return origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y; }
    public double worldZ(double u, double v, double w) { return origin.z + u * xAxis.z + v * yAxis.z + w * zAxis.z; }

    public double toWorldX(double u, double v, int w) { return worldX(u, v, w); }
    public double toWorldY(double u, double v, int w) { return worldY(u, v, w); }
    public double toWorldZ(double u, double v, int w) { return worldZ(u, v, w); }

    public Vertex transform(float u, float v, float w) {
        return new Vertex(worldX(u, v, w), worldY(u, v, w), worldZ(u, v, w));
    }

    /** The world point of a point given in local coordinates. */
    public Point32 transform(Tuple3d local) {
        return toWorld(local.x, local.y, local.z);
    }

    /** A local vector (u, v, w) in world coordinates. */
    public Vector3 toWorldVector(double u, double v, double w) {
        return new Vector3(transformX(u, v, w), transformY(u, v, w), transformZ(u, v, w));
    }

    public Vector3 transformVector(double u, double v, double w) {
        return toWorldVector(u, v, w);
    }

    /** The world x (y, z) of the local vector (u, v, w). */
    public double transformX(double u, double v, double w) {
        return u * xAxis.x + v * yAxis.x + w * zAxis.x;
    }

    public double transformY(double u, double v, double w) {
        return u * xAxis.y + v * yAxis.y + w * zAxis.y;
    }

    public double transformZ(double u, double v, double w) {
        return u * xAxis.z + v * yAxis.z + w * zAxis.z;
    }

    /** A world vector in local coordinates. */
    public Vector3 toLocalVector(double x, double y, double z) {
        return new Vector3(x * xAxis.x + y * xAxis.y + z * xAxis.z,
                x * yAxis.x + y * yAxis.y + z * yAxis.z,
                x * zAxis.x + y * zAxis.y + z * zAxis.z);
    }

    /** A world direction in local coordinates (same as {@link #toLocalVector}). */
    public Vector3 toLocalDirection(double x, double y, double z) {
        return toLocalVector(x, y, z);
    }

    /** The local coordinates of a world point, written into {@code out}. */
    public void toLocal(double x, double y, double z, Point32 out) {
        out.set(localX(x, y, z), localY(x, y, z), localZ(x, y, z));
    }

    public Point32 toLocal(Tuple3d p) {
        return new Point32(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), localZ(p.x, p.y, p.z));
    }

    public Point3f toLocal(Point3f p) {
        Point3f r = new Point3f();
        r.set((float) localX(p.x, p.y, p.z), (float) localY(p.x, p.y, p.z), (float) localZ(p.x, p.y, p.z));
        return r;
    }

    /** Local coordinates of a world point. */
    public double localX(double x, double y, double z) { return dot(x, y, z, xAxis); }
    public double localY(double x, double y, double z) { return dot(x, y, z, yAxis); }
    public double localZ(double x, double y, double z) { return dot(x, y, z, zAxis); }

    public double localX(Tuple3d p) { return localX(p.x, p.y, p.z); }
    public double localY(Tuple3d p) { return localY(p.x, p.y, p.z); }
    public double localZ(Tuple3d p) { return localZ(p.x, p.y, p.z); }

    public double coordU(float x, float y, float z) { return localX(x, y, z); }
    public double coordV(float x, float y, float z) { return localY(x, y, z); }
    public double coordW(float x, float y, float z) { return localZ(x, y, z); }

    /** Signed distance of a point from the frame's plane (along the normal). */
    public double planeDistance(double x, double y, double z) { return localZ(x, y, z); }
    public double depthOf(double x, double y, double z) { return localZ(x, y, z); }

    private double dot(double x, double y, double z, Vector3 axis) {
        return (x - origin.x) * axis.x + (y - origin.y) * axis.y + (z - origin.z) * axis.z;
    }

    /**
     * The four corners (world points) of a rectangle of size a (along X) by b (along Y), centred on the
     * local point (u, v) at height w, counter-clockwise.
     */
    public List<Point3f> corners(double u, double v, double w, double a, double b) {
        List<Point3f> result = new ArrayList<>(4);
        for (Point32 p : createRectangle(u, v, w, a, b)) {
            result.add(new Point3f(p));
        }
        return result;
    }

    public List<Point32> createRectangle(double u, double v, double w, double a, double b) {
        List<Point32> result = new ArrayList<>(4);
        result.add(toWorld(u - a / 2, v - b / 2, w));
        result.add(toWorld(u + a / 2, v - b / 2, w));
        result.add(toWorld(u + a / 2, v + b / 2, w));
        result.add(toWorld(u - a / 2, v + b / 2, w));
        return result;
    }

    /** The length of the world vector (x, y, z) measured in the frame's plane (its part along Z left out). */
    public double measure(double x, double y, double z) {
        double u = x * xAxis.x + y * xAxis.y + z * xAxis.z;
        double v = x * yAxis.x + y * yAxis.y + z * yAxis.z;
        return Math.sqrt(u * u + v * v);
    }

    /**
     * True when the other frame lies in the same plane as this one: normals within {@code angleTolerance} radians
     * (either way round) and its origin within {@code distanceTolerance} of this plane.
     */
    public boolean isAligned(OrthonormalFrame other, double angleTolerance, double distanceTolerance) {
        if (other == null) {
            return false;
        }
        double cos = Math.abs(zAxis.dot(other.zAxis));
        if (cos < Math.cos(angleTolerance)) {
            return false;
        }
        return Math.abs(planeDistance(other.origin.x, other.origin.y, other.origin.z)) <= distanceTolerance;
    }

    /** Places the frame on a plane: the origin at the plane's point, the normal (Z) along the plane's normal. */
    public void copyFrom(ShapePlane plane) {
        setOrigin(plane.getOrigin());
        setAxis(new Vector3(plane.getNormal()), true);
    }

    /**
     * Where the ray from {@code p} along {@code ray} meets the rectangle of this frame centred on its origin,
     * {@code height} long along X and {@code width} along Y; null when it misses. The hit carries the frame normal
     * when {@code withNormal}.
     */
    public Selection intersect(Point32 p, Vector3 ray, boolean withNormal, double width, float height) {
        double denom = ray.x * zAxis.x + ray.y * zAxis.y + ray.z * zAxis.z;
        if (Math.abs(denom) < 1e-12) {
            return null;
        }
        double t = ((origin.x - p.x) * zAxis.x + (origin.y - p.y) * zAxis.y + (origin.z - p.z) * zAxis.z) / denom;
        if (t < 0) {
            return null;
        }
        Point32 hit = new Point32(p.x + t * ray.x, p.y + t * ray.y, p.z + t * ray.z);
        double u = localX(hit.x, hit.y, hit.z);
        double v = localY(hit.x, hit.y, hit.z);
        if (Math.abs(u) > Math.abs(height) / 2 || Math.abs(v) > Math.abs(width) / 2) {
            return null;
        }
        Selection selection = new Selection();
        selection.setPoint(hit);
        selection.setWorldPoint(hit);
        if (withNormal) {
            selection.setNormal(getZAxis());
        }
        return selection;
    }

    /** The frame as a matrix taking local to world coordinates. */
    public Matrix4 toMatrix() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.m00 = xAxis.x; m.m01 = yAxis.x; m.m02 = zAxis.x; m.m03 = origin.x;
        m.m10 = xAxis.y; m.m11 = yAxis.y; m.m12 = zAxis.y; m.m13 = origin.y;
        m.m20 = xAxis.z; m.m21 = yAxis.z; m.m22 = zAxis.z; m.m23 = origin.z;
        return m;
    }

    /** One slot per axis of a frame, in the order X, Y, Z (see {@link SlotBank}). */
    public static Slot[] createSlots() {
        SlotKey[] keys = SlotKey.values();
        Slot[] slots = new Slot[keys.length];
        for (int i = 0; i < keys.length; i++) {
            slots[i] = new Slot(keys[i]);
        }
        return slots;
    }

    private static Vector3f toFloat(Vector3 v) {
        Vector3f f = new Vector3f();
        f.set((float) v.x, (float) v.y, (float) v.z);
        return f;
    }
}
