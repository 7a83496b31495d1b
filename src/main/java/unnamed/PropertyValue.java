package unnamed;

import java.util.Date;
import java.util.Objects;

/**
 * The value of a property read from a model file: a text, a number, a flag or a date, kept with its kind.
 */
public class PropertyValue {

    /** What a property value holds. */
    public enum Kind { TEXT, NUMBER, FLAG, DATE }

    private final Object value;
    private final Kind kind;

    public PropertyValue(Object value) {
        if (value instanceof Number) {
            kind = Kind.NUMBER;
        } else if (value instanceof Boolean) {
            kind = Kind.FLAG;
        } else if (value instanceof Date) {
            kind = Kind.DATE;
            value = new Date(((Date) value).getTime());
        } else {
            kind = Kind.TEXT;
            value = value == null ? "" : value.toString();
        }
        this.value = value;
    }

    public Object getValue() {
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyValue && Objects.equals(value, ((PropertyValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
