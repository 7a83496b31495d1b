package unnamed;

import java.util.Locale;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Transforms between the internal (world) axes - x east, y north, z up - and the display axes of the 3D view -
 * x right, y up, z towards the viewer - and small matrix utilities. display = (x, z, -y) of internal.
 */
public class Matrices {

    /** Rotation from display axes to internal axes (+90 degrees about x), applied to imported y-up models. */
    public static final Matrix4 CORRECTION = createCorrection();

    private Matrices() {
    }

    private static Matrix4 createCorrection() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        m.rotX(Math.PI / 2.0);
        return m;
    }

    private static Matrix4 inverseCorrection() {
        Matrix4 m = new Matrix4(CORRECTION);
        m.transpose();
        return m;
    }

    /** Display coordinates to internal coordinates. */
    public static Point3 fromDisplay(double x, double y, double z) {
        return new Point3(x, -z, y);
    }

    /** Internal coordinates to display coordinates. */
    public static Point3 toDisplay(double x, double y, double z) {
        return new Point3(x, z, -y);
    }

    /** A point in display coordinates (as read from text) in internal coordinates. */
    public static Point32 toInternal(Point32 p) {
        return new Point32(p.x, -p.z, p.y);
    }

    public static GeoPoint toGeoPoint(double x, double y, double z) {
        return new GeoPoint(x, y, z);
    }

    public static Vector3 toVector(Tuple3d p) {
        return new Vector3(p);
    }

    /**
     * A copy of a world point of the ground plane (x, z; y is the height in display axes) as the homogeneous plane
     * point (x, z, 1) that 3x3 image transforms act on.
     */
    public static GeoPoint copyOf(GeoPoint p) {
        return new GeoPoint(p.x, p.z, 1.0);
    }

    public static Matrix4 copy(Matrix4 m) {
        return new Matrix4(m);
    }

    /** A homogeneous plane point (x, y, w) back as the world point (x / w, 0, y / w) of the ground plane. */
    public static GeoPoint dehomogenize(GeoPoint p) {
        double w = p.z == 0.0 ? 1.0 : p.z;
        return new GeoPoint(p.x / w, 0.0, p.y / w);
    }

    /** The point transformed by the matrix, as a new point. */
    public static Point3 transform(Point32 p, Matrix4 m) {
        Point3 r = new Point3(p);
        if (m != null) {
            m.transform(r);
        }
        return r;
    }

    /** The point transformed by the matrix, as a new point. */
    public static GeoPoint transform(GeoPoint p, Matrix4 m) {
        GeoPoint r = new GeoPoint(p);
        if (m != null) {
            m.transform(r);
        }
        return r;
    }

    /** A rotation in internal axes expressed in display axes (for saving). */
    public static Matrix42 exportRotation(Matrix42 rotation) {
        Matrix42 r = new Matrix42(inverseCorrection());
        r.mul(rotation);
        r.mul(CORRECTION);
        return r;
    }

    /** A rotation saved in display axes brought back to internal axes. */
    public static Matrix42 importRotation(Matrix42 rotation) {
        Matrix42 r = new Matrix42(CORRECTION);
        r.mul(rotation);
        r.mul(inverseCorrection());
        return r;
    }

    /** A position in internal axes expressed in display axes (for saving). */
    public static Point32 exportPosition(Point32 p) {
        return new Point32(p.x, p.z, -p.y);
    }

    /** A position saved in display axes brought back to internal axes. */
    public static Point32 importPosition(Point32 p) {
        return toInternal(p);
    }

    /**
     * The matrix as text: rows in brackets, values with six decimals; without {@code translation} only the 3x3
     * rotation part; with {@code multiline} one row per line.
     */
    public static String format(Matrix4d m, boolean translation, boolean multiline) {
        int n = translation ? 4 : 3;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(multiline ? "\n" : " ");
            }
            sb.append('[');
            for (int j = 0; j < n; j++) {
                if (j > 0) {
                    sb.append(", ");
                }
                sb.append(String.format(Locale.US, "%.6f", m.getElement(i, j)));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * The transform a coordinate dialog describes: a scale, then either a move of the anchor point {@code input}
     * onto {@code value} (when anchored) or a move by {@code offset}; the result is taken from the import system
     * into the export system. Missing systems default to the model's own.
     */
    public static Matrix4 create(boolean anchored, Tuple3d input, Tuple3d offset, Tuple3d value, Tuple3d scale,
            ModelData model, Plane importSystem, Plane exportSystem) {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        if (scale != null) {
            m.m00 = scale.x;
            m.m11 = scale.y;
            m.m22 = scale.z;
        }
        if (anchored && input != null && value != null) {
            Point3 moved = new Point3(input);
            m.transform(moved);
            m.setTranslation(new Vector3(value.x - moved.x, value.y - moved.y, value.z - moved.z));
        } else if (offset != null) {
            m.setTranslation(new Vector3(offset));
        }
        Plane own = model != null ? model.getPlane() : null;
        Plane from = importSystem != null ? importSystem : own;
        Plane to = exportSystem != null ? exportSystem : own;
        if (from != null && from.getTransform() != null) {
            m.mul(from.getTransform());
        }
        if (to != null && to.getTransform() != null) {
            Matrix4 inverse = new Matrix4(to.getTransform());
            inverse.invert();
            inverse.mul(m);
            m = inverse;
        }
        return m;
    }
}
