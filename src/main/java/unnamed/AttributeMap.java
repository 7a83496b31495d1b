package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A set of named values (options, row data, states) kept in insertion order. */
public class AttributeMap extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public AttributeMap() {
    }

    public AttributeMap(Map<String, ?> values) {
        super(values);
    }

    public boolean getBoolean(String key, boolean fallback) {
        Object v = get(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof String) return Boolean.parseBoolean((String) v);
        return fallback;
    }

    public String getString(String key, String fallback) {
        Object v = get(key);
        return v == null ? fallback : v.toString();
    }

    public Set<Map.Entry<String, Object>> entries() {
        return entrySet();
    }
}
