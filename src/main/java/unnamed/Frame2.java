package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector3f;
import geometry.Vertex;

/**
 * A right-handed orthonormal frame: an origin and three unit axes. The X axis is the frame's direction,
 * the Z axis its normal (or "up"); local coordinates (u, v, w) are taken along X, Y and Z.
 */
public class Frame2 {
    protected final Point32 origin = new Point32(0, 0, 0);
    protected final Vector3 xAxis = new Vector3(1, 0, 0);
    protected final Vector3 yAxis = new Vector3(0, 1, 0);
    protected final Vector3 zAxis = new Vector3(0, 0, 1);

    public Frame2() {
    }

    public Frame2(Frame2 other) {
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
        setAxes(x, z);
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
        setAxes(x, z);
    }

    private void setAxes(Vector3 x, Vector3 z) {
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

    /** Local coordinates of a world point. */
    public double localX(double x, double y, double z) { return dot(x, y, z, xAxis); }
    public double localY(double x, double y, double z) { return dot(x, y, z, yAxis); }
    public double localZ(double x, double y, double z) { return dot(x, y, z, zAxis); }

    private double dot(double x, double y, double z, Vector3 axis) {
        return (x - origin.x) * axis.x + (y - origin.y) * axis.y + (z - origin.z) * axis.z;
    }

    /**
     * The four corners (world points) of a rectangle of size a (along X) by b (along Y), centred on the
     * local point (u, v) at height w, counter-clockwise.
     */
    public List<Point32> corners(double u, double v, double w, double a, double b) {
        List<Point32> result = new ArrayList<>(4);
        result.add(toWorld(u - a / 2, v - b / 2, w));
        result.add(toWorld(u + a / 2, v - b / 2, w));
        result.add(toWorld(u + a / 2, v + b / 2, w));
        result.add(toWorld(u - a / 2, v + b / 2, w));
        return result;
    }

    public List<Point32> createRectangle(double u, double v, double w, double a, double b) {
        return corners(u, v, w, a, b);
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

    private static Vector3f toFloat(Vector3 v) {
        Vector3f f = new Vector3f();
        f.set((float) v.x, (float) v.y, (float) v.z);
        return f;
    }
}
