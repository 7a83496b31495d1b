package unnamed;

import java.util.HashMap;

/** An event carrying named values (the changed position, the selected row...). */
public class PropertyEvent extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** The value stored under {@code name}, or null. */
    public Object getProperty(String name) {
        return get(name);
    }
}
