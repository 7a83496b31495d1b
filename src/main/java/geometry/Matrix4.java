package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A 4x4 transform in double precision: m[row][column], acting on column vectors, translation in m03, m13, m23.
 */
public class Matrix4 extends Matrix4d {

    private static final long serialVersionUID = 1L;

    public Matrix4() {
    }

    public Matrix4(double[] rowMajor) {
        super(rowMajor);
    }

    public Matrix4(Matrix4d m) {
        super(m);
    }

    public Matrix4(Matrix4f m) {
        super(m);
    }

    /** This transform as a new matrix, or its inverse when {@code inverse} (null when it cannot be inverted). */
    public Matrix4 toMatrix(boolean inverse) {
        Matrix4 m = new Matrix4(this);
        if (inverse) {
            if (Math.abs(m.determinant()) < 1e-12) {
                return null;
            }
            m.invert();
        }
        return m;
    }

    /** The zoom of a view transform: its uniform scale factor. */
    public float getZoomFactor() {
        return (float) getScale();
    }

    /** Sets the translation part from a point or vector. */
    public void setTranslation(Tuple3d translation) {
        m03 = translation.x;
        m13 = translation.y;
        m23 = translation.z;
    }

    /** Reads the translation part into a point. */
    public void get(Point3d translation) {
        translation.set(m03, m13, m23);
    }
}
