package unnamed;

import java.util.EventObject;

/** A change of the state of an {@link Engine}: its kind and the engine it happened in. */
class EngineStateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The kinds of change. */
    enum Type {
        /** an image was drawn */
        EVT_TYPE_IMAGE_OK,
        /** the engine finished its work */
        EVT_TYPE_FINISHED,
        /** the back/forward history changed */
        EVT_TYPE_HISTORY_CHANGE
    }

    private final Type type;

    EngineStateEvent(Engine source, Type type) {
        super(source);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Engine getEngine() {
        return (Engine) getSource();
    }
}
