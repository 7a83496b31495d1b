package unnamed;

import geometry.Matrix4;
import geometry.Point32;

/**
 * Turns model positions (metres, model axes) into the coordinates shown to the user and back: the output location's
 * transform (origin and axes of the shown system) and the length of one shown unit in metres.
 */
public class PositionHelper {

    private final Matrix4 transform;
    private final Matrix4 inverse;
    private final double unitLength;

    public PositionHelper(Matrix4 transform, double unitLength) {
        if (unitLength <= 0) throw new IllegalArgumentException("unit length must be positive: " + unitLength);
        this.transform = new Matrix4();
        if (transform == null) {
            this.transform.setIdentity();
        } else {
            this.transform.set(transform);
        }
        this.inverse = new Matrix4(this.transform);
        this.inverse.invert();
        this.unitLength = unitLength;
    }

    /** The model position as shown: moved into the shown system when {@code transformed}, then in shown units. */
    public Point32 toDisplay(double x, double y, double z, boolean transformed) {
        Point32 p = new Point32(x, y, z);
        if (transformed) transform.transform(p);
        p.scale(1.0 / unitLength);
        return p;
    }

    /** The shown position back in model coordinates (the inverse of {@link #toDisplay}). */
    public Point32 fromDisplay(double x, double y, double z, boolean transformed) {
        Point32 p = new Point32(x, y, z);
        p.scale(unitLength);
        if (transformed) inverse.transform(p);
        return p;
    }
}
