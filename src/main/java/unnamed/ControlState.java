package unnamed;

/** Saved enabled/selected state of a control, kept while a panel is busy. */
public class ControlState {
    private static ControlState[] states;

    public final boolean enabled;
    public final boolean selected;

    public ControlState(boolean enabled, boolean selected) {
        this.enabled = enabled;
        this.selected = selected;
    }

    public static ControlState[] getStates() {
        return states;
    }

    public static void setStates(ControlState[] value) {
        states = value;
    }

    public static void store(ControlState[] value) {
        states = value;
    }
}
