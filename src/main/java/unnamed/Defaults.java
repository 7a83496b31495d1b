package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple2d;

/** Default settings of the program and the matrix helpers the screens share. */
public class Defaults {

    private static final Defaults INSTANCE = new Defaults();
    private static final Preferences PREFS = Preferences.userNodeForPackage(Defaults.class);

    public static Defaults getInstance() {
        return INSTANCE;
    }

    // folders and names

    public String getHomeDirectory() {
        return System.getProperty("user.home");
    }

    public Path getImportDirectory() {
        return Paths.get(PREFS.get("importDir", Paths.get(getHomeDirectory(), "import").toString()));
    }

    /** Marker put between a file name and its sequence number. */
    public String getSequenceIndicator() {
        return PREFS.get("sequenceIndicator", "_");
    }

    public static String getDefaultSuffix() {
        return PREFS.get("suffix", ".msz");
    }

    public static String errorDetails() {
        return "See the log file for details.";
    }

    public static String warningDetails() {
        return "The operation was not completed; see the log file for details.";
    }

    // view settings

    public static int getButtonSize() {
        return PREFS.getInt("buttonSize", 24);
    }

    public static double getLead() {
        return PREFS.getDouble("lead", 1.0);
    }

    public static double getMinScrollTime() {
        return PREFS.getDouble("minScrollTime", 0.5);
    }

    public static int getUpDownCount() {
        return PREFS.getInt("upDownCount", 3);
    }

    public static int getOffset() {
        return PREFS.getInt("offset", 0);
    }

    public static int getRate() {
        return PREFS.getInt("rate", 1);
    }

    public static int getScrollSpeed() {
        return PREFS.getInt("scrollSpeed", 5);
    }

    // matrices

    public static Matrix4 identity() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        return m;
    }

    /** The matrix whose columns are the three basis vectors and whose translation is the origin. */
    public static Matrix4 compose(Vector3 x, Vector3 y, Vector3 z, Point32 origin) {
        Matrix4 m = identity();
        m.setColumn(0, x.x, x.y, x.z, 0);
        m.setColumn(1, y.x, y.y, y.z, 0);
        m.setColumn(2, z.x, z.y, z.z, 0);
        m.setColumn(3, origin.x, origin.y, origin.z, 1);
        return m;
    }

    /** The rotation taking the standard axes onto the (orthonormal) basis, as axis and angle. */
    public static AxisAngle4d toAxisAngle(Vector3 x, Vector3 y, Vector3 z) {
        Matrix3d r = new Matrix3d();
        r.setColumn(0, x.x, x.y, x.z);
        r.setColumn(1, y.x, y.y, y.z);
        r.setColumn(2, z.x, z.y, z.z);
        AxisAngle4d aa = new AxisAngle4d();
        aa.set(r);
        return aa;
    }

    /**
     * The direction (x, y, z) as polar angles in radians: {@code polar.x} the azimuth, clockwise from north (+y)
     * towards east (+x) in [0, 2pi), {@code polar.y} the inclination above the x-y plane in [-pi/2, pi/2].
     */
    public static void toPolar(double x, double y, double z, Tuple2d polar) {
        double azimuth = Math.atan2(x, y);
        if (azimuth < 0) {
            azimuth += 2 * Math.PI;
        }
        polar.x = azimuth;
        polar.y = Math.atan2(z, Math.hypot(x, y));
    }

    /** The angle in radians, in [0, pi], between the two vectors. */
    public static double angleBetween(Vector3 a, Vector3 b) {
        return a.angle(b);
    }

    /** Rotation angles (radians) about x, y and z of the matrix (R = Rz * Ry * Rx). */
    public static double[] toAngles(Matrix4d m) {
        double sy = -m.m20;
        double ay = Math.asin(Math.max(-1.0, Math.min(1.0, sy)));
        double ax;
        double az;
        if (Math.abs(sy) < 0.999999) {
            ax = Math.atan2(m.m21, m.m22);
            az = Math.atan2(m.m10, m.m00);
        } else {
            ax = Math.atan2(-m.m12, m.m11);
            az = 0.0;
        }
        return new double[] { ax, ay, az };
    }

    public static Matrix4 invert(Matrix4 m) {
        Matrix4 r = new Matrix4(m);
        r.invert();
        return r;
    }

    public static Matrix3 invert(Matrix3 m) {
        if (m == null) return null;
        Matrix3 r = new Matrix3();
        r.set(m);
        r.invert();
        return r;
    }

    /** Product of the matrices, the first applied last (m[0] * m[1] * ...). */
    public static Matrix4 combine(Matrix4d[] matrices) {
        Matrix4 r = identity();
        for (Matrix4d m : matrices) {
            if (m != null) r.mul(m);
        }
        return r;
    }

    /** Like {@link #combine(Matrix4d[])} for a mix of matrices and objects that give one (toMatrix()). */
    public static Matrix4 combine(Object[] parts) {
        Matrix4d[] ms = new Matrix4d[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Object p = parts[i];
            if (p instanceof Matrix4d) {
                ms[i] = (Matrix4d) p;
            } else if (p instanceof org.jogamp.vecmath.Matrix4f) {
                ms[i] = new Matrix4d((org.jogamp.vecmath.Matrix4f) p);
            } else if (p != null) {
                try {
                    Object m = p.getClass().getMethod("toMatrix").invoke(p);
                    ms[i] = m instanceof Matrix4d ? (Matrix4d) m : null;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Not a transform: " + p.getClass().getName(), e);
                }
            }
        }
        return combine(ms);
    }
}
