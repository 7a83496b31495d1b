package unnamed;

import java.util.EventObject;

/** The event sent to data listeners when the value of a field or a setting changed. */
public class DataChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final long when = System.currentTimeMillis();

    public DataChangeEvent(Object source) {
        super(source);
    }

    public long getWhen() {
        return when;
    }
}
