package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The user object of a tree table node: the object shown and the named properties read for its columns and icons. */
public class TreeNodeData {

    private final Object object;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public TreeNodeData(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The value of the property (null when it is set to null); throws when the node has no such property. */
    public Object getProperty(String key) {
        if (!properties.containsKey(key)) {
            throw new IllegalArgumentException("no property " + key);
        }
        return properties.get(key);
    }
}
