package unnamed;

import org.jogamp.vecmath.Vector3d;

/** A fitting constraint: an axis the fitted shape must (nearly) follow, within an angular tolerance. */
public class Constraint {
    public final Vector3d axis;
    public final double tolerance;

    public Constraint(Vector3d axis, double tolerance) {
        this.axis = new Vector3d(axis);
        this.axis.normalize();
        this.tolerance = tolerance;
    }

    /** True when the direction lies within the tolerance (radians) of the axis, either way. */
    public boolean accepts(Vector3d direction) {
        double angle = axis.angle(direction);
        return Math.min(angle, Math.PI - angle) <= tolerance;
    }
}
