package unnamed;

import java.util.HashMap;
import java.util.Map;

/** An event sent by an {@link EventSource} to its listeners; a listener may stop its delivery. */
public class Event {
    private final EventKind kind;
    private EventSource source;
    private final PropertyMap properties;
    private final Map<String, Object> session = new HashMap<>();
    private boolean propagating = true;

    public Event(EventKind kind, EventSource source) {
        this(kind, source, null);
    }

    public Event(EventKind kind, EventSource source, PropertyMap properties) {
        this.kind = kind;
        this.source = source;
        this.properties = properties;
    }

    public EventKind getKind() {
        return kind;
    }

    public EventSource getSource() {
        return source;
    }

    /** Sets the source that delivers the event. */
    public void setSource(EventSource source) {
        this.source = source;
    }

    /** Re-allows propagation before a delivery starts. */
    public void resetPropagation() {
        propagating = true;
    }

    /** Whether delivery goes on to the next listener. */
    public boolean isPropagating() {
        return propagating;
    }

    /** Stops delivery to further listeners. */
    public void consume() {
        propagating = false;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** Values attached to the event for the session it concerns. */
    public Map<String, Object> getSession() {
        return session;
    }
}
