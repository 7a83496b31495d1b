package unnamed;

/**
 * Finds the value of a named property of a shape: its identity and sizes under their own names, else the attribute of
 * its record, else the value saved in its state, else the property set on it.
 */
public final class PropertyResolver {

    private PropertyResolver() {
    }

    /** The value of the named property of the shape, null when it has none. */
    public static Object resolve(String name, DocumentSession shape) {
        if (name == null || shape == null) {
            return null;
        }
        switch (name) {
        case "id":
            return shape.getId();
        case "name":
            return shape.getName();
        case "type":
            return shape.getShapeType();
        case "width":
            return shape.getWidth();
        case "height":
            return shape.getHeight();
        case "thickness":
            return shape.getThickness();
        case "size":
            return shape.getSizeLabel();
        case "orientation":
            return shape.getOrientation();
        default:
            break;
        }
        Object value = shape.getAttribute(name);
        if (value == null) {
            value = shape.getStateValue(name);
        }
        if (value == null) {
            value = shape.getStoredProperty(name);
        }
        return value;
    }
}
