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

    /** This pose in the scene's single precision, as a zone placement. */
    public Zone getMatrix() {
        return new Zone(this);
    }

    /**
     * This pose seen from {@code parent} (inverse of parent times this), written as the 12 numbers of its upper three
     * rows, row by row, separated by spaces, as the reports write a placement.
     */
    public String relativeTo(Matrix4d parent) {
        Matrix4d rel = new Matrix4d(this);
        if (parent != null) {
            Matrix4d inv = new Matrix4d(parent);
            inv.invert();
            rel.mul(inv, this);
        }
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(rel.getElement(row, col));
            }
        }
        return sb.toString();
    }
}
