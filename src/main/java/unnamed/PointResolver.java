package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;

/** The position of an object picked as an operand: an item's location, a waypoint's position or a point. */
final class PointResolver {

    private PointResolver() {
    }

    static Point32 toPoint(Object operand) {
        if (operand instanceof MeasurableItem) {
            return toPoint((MeasurableItem) operand);
        }
        if (operand instanceof Waypoint) {
            return new Point32(((Waypoint) operand).getPosition());
        }
        if (operand instanceof Tuple3d) {
            return new Point32((Tuple3d) operand);
        }
        if (operand instanceof Tuple3f) {
            return new Point32((Tuple3f) operand);
        }
        throw new IllegalArgumentException("no position: " + operand);
    }

    static Point32 toPoint(MeasurableItem item) {
        return new Point32(item.getLocation());
    }
}
