package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The properties of a model node by name, in the order they were read. */
public class PropertyMap2 extends LinkedHashMap<String, PropertyValue> {

    private static final long serialVersionUID = 1L;

    /** The properties as name/value entries. */
    public Set<Map.Entry<String, PropertyValue>> b() {
        return entrySet();
    }
}
