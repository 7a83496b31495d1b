package geometry;

/**
 * The 3x3 rotation (and scale) part of a transform.
 */
public class RotationMatrix extends org.jogamp.vecmath.Matrix3d {

    private static final long serialVersionUID = 1L;

    public RotationMatrix() {
        setIdentity();
    }
}
