package unnamed;

import java.util.LinkedHashMap;

/** The properties of a model node by name, in the order they were read. */
public class PropertyMap2 extends LinkedHashMap<String, PropertyValue> {

    private static final long serialVersionUID = 1L;
}
