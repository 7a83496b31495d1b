package unnamed;

import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A change of the model sent to {@link ModelListener}s: what changed ({@link Type}), the model, entity or item it
 * concerns, named properties and whether more changes of the same gesture follow.
 */
public class ModelEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /** What changed. */
    public enum Type {
        STRUCTURE_MODIFIED,
        MATRIX_MODIFIED,
        SPECIFIC_DATA_MODIFIED,
        NAME_MODIFIED,
        SRC_LOCATOR_NAME_MODIFIED,
        ITEM_GROUP_MODIFIED,
        COMMENTS_MODIFIED,
        HYPERLINK_MODIFIED,
        CREATE_MODE_TERMINATED,
        ITEM_DELETED,
        END
    }

    public static final String MODEL = "model";
    public static final String ENTITY = "entity";
    public static final String ITEM = "item";

    private final Type type;
    private final boolean adjusting;
    private final Map<String, Object> properties = new LinkedHashMap<>();

    public ModelEvent(Object source, Type type) {
        this(source, type, false);
    }

    public ModelEvent(Object source, Type type, boolean adjusting) {
        super(source);
        this.type = type;
        this.adjusting = adjusting;
    }

    public Type getType() {
        return type;
    }

    public Type getChangeType() {
        return type;
    }

    /** Whether more changes of the same user gesture follow (listeners may wait for the last one). */
    public boolean isAdjusting() {
        return adjusting;
    }

    /** Sets a named property; returns this event. */
    public ModelEvent put(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object get(String name) {
        return properties.get(name);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** The model the change concerns (property {@value #MODEL}). */
    @SuppressWarnings("unchecked")
    public <T> T getModel() {
        return (T) properties.get(MODEL);
    }

    /** The entity the change concerns (property {@value #ENTITY}). */
    @SuppressWarnings("unchecked")
    public <T> T getEntity() {
        return (T) properties.get(ENTITY);
    }

    /** The item the change concerns (property {@value #ITEM}). */
    @SuppressWarnings("unchecked")
    public <T> T getItem() {
        return (T) properties.get(ITEM);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + ", " + properties.keySet() + "]";
    }
}
