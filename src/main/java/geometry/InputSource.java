package geometry;

import org.jogamp.vecmath.Tuple2d;

/**
 * A 2D direction given by its components (cosine in x, sine in y), e.g. the rotation of an image layer.
 */
public class InputSource extends Tuple2d {

    private static final long serialVersionUID = 1L;

    public InputSource(double x, double y) {
        super(x, y);
    }

    /** Copies another direction; a missing one gives the unrotated direction (1, 0). */
    public InputSource(InputSource other) {
        super(other != null ? other.x : 1.0, other != null ? other.y : 0.0);
    }
}
