package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * The placement of a zone (a local frame) as a 4x4 transform in single precision, the precision of the scene.
 */
public class Zone extends Matrix4f {

    private static final long serialVersionUID = 1L;

    public Zone() {
    }

    public Zone(Matrix4d m) {
        super(m);
    }

    public Zone(Matrix4f m) {
        super(m);
    }
}
