package geometry;

/**
 * A 3x3 matrix in double precision (m[row][column]); as a 2D transform it acts on (x, y, 1).
 */
public class Matrix3 extends org.jogamp.vecmath.Matrix3d {

    private static final long serialVersionUID = 1L;

    public Matrix3() {
    }

    public Matrix3(org.jogamp.vecmath.Matrix3d m) {
        super(m);
    }
}
