package unnamed;

import java.util.EventObject;

/** A value of a target changed (a field or slider of a panel); while {@code adjusting} the change is not final. */
public class ValueChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final PropertySource target;
    private final boolean adjusting;

    public ValueChangeEvent(Object source, PropertySource target, boolean adjusting) {
        super(source);
        this.target = target;
        this.adjusting = adjusting;
    }

    /** The target whose value changed. */
    public PropertySource getTarget() {
        return target;
    }

    /** True while the value is still being changed (e.g. a slider is dragged). */
    public boolean isAdjusting() {
        return adjusting;
    }
}
