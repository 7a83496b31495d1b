package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

/** Collects the properties of a model element into a property map, logging them at the element's depth. */
public class PropertyCollector extends ModelData_PropertyTable.VoidVisitor {
    private final NodePropertyMap properties = new NodePropertyMap();
    private final Separator indent;

    public PropertyCollector(int depth) {
        this.indent = new Separator(depth);
    }

    @Override
    public void Apply(Base_UTF16String name, Object value) {
        String key = name == null ? "" : name.toString();
        if (key.isEmpty() || value == null) {
            return;
        }
        properties.put(key, new PropertyValue(value instanceof Base_UTF16String ? value.toString() : value));
        Log.logger.debug(indent.buildSeparator() + key + " = " + value);
    }

    /** The properties collected. */
    public NodePropertyMap getProperties() {
        return properties;
    }
}
