package unnamed;

/** Sent while an object stays in a state and a value of that state changes. */
public class StateChange extends StateEvent {

    private static final long serialVersionUID = 1L;

    private final Object oldValue;
    private final Object newValue;

    public StateChange(Object source, Object state, Object oldValue, Object newValue) {
        super(source, state);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
