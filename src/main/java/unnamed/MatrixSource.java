package unnamed;

import java.util.Map;

import geometry.Matrix42;
import geometry.Point32;

/**
 * A named set of attributes with a known orientation (rotation with respect to a reference) that the matrix list
 * dialog shows and applies; read-only sources are shown but not changed. The dialog marks the one it shows as
 * selected.
 */
public interface MatrixSource {

    String getName();

    boolean isReadOnly();

    /** The attributes of the source (an {@link AttributeMap} for the matrix list). */
    <T> T getAttributes();

    /** The rotation of the source with respect to a reference; the identity when none is known. */
    Matrix42 getRotation(Object reference);

    void setSelected(boolean selected);

    /** The position held by the attributes (numbers under "x", "y", "z"); the origin where one is missing. */
    default Point32 getPosition(Object attributes) {
        Point32 p = new Point32();
        if (attributes instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) attributes;
            p.x = number(map.get("x"));
            p.y = number(map.get("y"));
            p.z = number(map.get("z"));
        }
        return p;
    }

    private static double number(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value != null) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
