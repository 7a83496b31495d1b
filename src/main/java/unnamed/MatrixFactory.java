package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Builds and converts transforms between display axes (3D view: y up) and internal axes (z up), and between the
 * image plane of a page and the ground plane (x, z) of the view.
 */
public class MatrixFactory {

    private MatrixFactory() {
    }

    public static Vector3 fromDisplayCoordinates(double x, double y, double z) {
        return new Vector3(x, -z, y);
    }

    public static Vector3 toDisplayCoordinates(double x, double y, double z) {
        return new Vector3(x, z, -y);
    }

    /** A point in internal axes in display axes (as shown to the user). */
    public static Vector3 convertPoint(double x, double y, double z) {
        return toDisplayCoordinates(x, y, z);
    }

    /** A vector read in display axes in internal axes. */
    public static Point3f convertAxes(Tuple3f v) {
        return new Point3f(v.x, -v.z, v.y);
    }

    /** A position given in display axes in internal axes. */
    public static Point32 convert(org.jogamp.vecmath.Point3f p) {
        return new Point32(p.x, -p.z, p.y);
    }

    /** A direction given in display axes in internal axes. */
    public static Vector3 convert(org.jogamp.vecmath.Vector3f v) {
        return new Vector3(v.x, -v.z, v.y);
    }

    /** A transform acting in display axes as the same transform acting in internal axes. */
    public static Matrix4 convert(Matrix4d m) {
        Matrix4 result = new Matrix4(Matrices.CORRECTION);
        result.mul(m);
        Matrix4 back = new Matrix4(Matrices.CORRECTION);
        back.transpose();
        result.mul(back);
        return result;
    }

    /** A point of the ground plane (x, z) of the view as a homogeneous image-plane point (x, z, 1). */
    public static Point32 toPlane(Tuple3d p) {
        return new Point32(p.x, p.z, 1.0);
    }

    /** A homogeneous image-plane point (x, y, w) back on the ground plane of the view: (x / w, 0, y / w). */
    public static Point32 fromPlane(Tuple3d p) {
        double w = p.z == 0.0 ? 1.0 : p.z;
        return new Point32(p.x / w, 0.0, p.y / w);
    }

    /**
     * The export transform: the document transform, scaled uniformly, then into the unit system, then into the
     * output location (missing parts are left out).
     */
    public static Matrix4 combine(double scale, Matrix4d document, Matrix4d unitScale, Matrix4d output) {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        if (output != null) {
            m.mul(output);
        }
        if (unitScale != null) {
            m.mul(unitScale);
        }
        Matrix4 s = new Matrix4();
        s.setIdentity();
        s.setScale(scale);
        m.mul(s);
        if (document != null) {
            m.mul(document);
        }
        return m;
    }

    /**
     * The transform a coordinate dialog describes, from the source unit system into the target one: scaled by the
     * ratio of the units, then either moving the origin point onto the target point (anchored; the current
     * coordinate stands in for a missing origin) or moving by the relative vector.
     */
    public static Matrix4 create(boolean anchored, Tuple3d coordinate, Tuple3d origin, Tuple3d target,
            Tuple3d relative, Object document, UnitSystem targetFormat, UnitSystem sourceFormat) {
        double scale = 1.0;
        if (sourceFormat != null && targetFormat != null) {
            scale = sourceFormat.getScale() / targetFormat.getScale();
        }
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.setScale(scale);
        Tuple3d from = origin != null ? origin : coordinate;
        if (anchored && from != null && target != null) {
            m.setTranslation(new Vector3(target.x - scale * from.x, target.y - scale * from.y,
                    target.z - scale * from.z));
        } else if (relative != null) {
            m.setTranslation(new Vector3(relative));
        }
        return m;
    }
}
