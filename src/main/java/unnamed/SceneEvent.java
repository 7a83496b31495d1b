package unnamed;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * What happened in the scene (an item moved, selected, renamed...), told to the {@link KeyframeSelectionListener}s:
 * the source and the named values of the change (the controller, the item...).
 */
public class SceneEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> properties;

    public SceneEvent(Object source, Map<String, ?> properties) {
        super(source);
        this.properties = properties == null ? Collections.emptyMap() : new HashMap<>(properties);
    }

    /** The value stored under {@code name}, or null. */
    public Object getProperty(String name) {
        return properties.get(name);
    }
}
