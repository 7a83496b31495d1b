package unnamed;

import java.util.LinkedHashMap;

/** The properties of a model node by name, in the order they were read. */
public class NodePropertyMap extends LinkedHashMap<String, PropertyValue> {

    private static final long serialVersionUID = 1L;
}
