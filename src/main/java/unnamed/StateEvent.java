package unnamed;

import java.util.EventObject;

/** Sent when an object enters or leaves a state. */
public class StateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object state;

    public StateEvent(Object source, Object state) {
        super(source);
        this.state = state;
    }

    public Object getState() {
        return state;
    }
}
