package geometry;

/**
 * An affine 4x4 transform in double precision (translation in m03, m13, m23).
 */
public class AffineMatrix extends org.jogamp.vecmath.Matrix4d {

    private static final long serialVersionUID = 1L;

    public AffineMatrix() {
    }
}
