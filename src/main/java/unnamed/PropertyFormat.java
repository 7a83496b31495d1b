package unnamed;

import java.util.Locale;
import java.util.Map;

/** Formats the values of shape properties for the property table. */
public final class PropertyFormat {

    private PropertyFormat() {
    }

    /** The value as shown: whole numbers as they are, other numbers with three decimals, the rest as text. */
    public static String format(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return value.toString();
        }
        if (value instanceof Number) {
            return String.format(Locale.US, "%.3f", ((Number) value).doubleValue());
        }
        if (value instanceof Quantity) {
            return String.format(Locale.US, "%.3f", ((Quantity<?>) value).getValue());
        }
        return String.valueOf(value);
    }

    /** Puts the formatted value of the property into the map. */
    public static void put(Plugin key, Object value, Map<Plugin, String> values) {
        values.put(key, format(value));
    }
}
