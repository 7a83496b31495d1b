package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** One point record of a {@link RecordSet}: the value of each field by name. */
public class PointRecord {

    private final Map<String, Number> values = new LinkedHashMap<>();

    void put(String field, Number value) {
        values.put(field, value);
    }

    /** The value of the field; null when the record has no such field. */
    public Number get(String field) {
        return values.get(field);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
