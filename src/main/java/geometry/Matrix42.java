package geometry;

import org.jogamp.vecmath.Matrix4d;

/**
 * A 4x4 pose matrix in double precision (rotation in the upper 3x3, translation in m03, m13, m23).
 */
public class Matrix42 extends Matrix4 {

    private static final long serialVersionUID = 1L;

    public Matrix42() {
    }

    public Matrix42(Matrix4d m) {
        super(m);
    }
}
