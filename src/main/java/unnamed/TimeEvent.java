package unnamed;

import java.util.Calendar;
import java.util.EventObject;

/** A moment of the clock told to the {@link EventObserver}s: the source and the time it happened at. */
public class TimeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Calendar time;

    public TimeEvent(Object source, Calendar time) {
        super(source);
        this.time = time == null ? Calendar.getInstance() : (Calendar) time.clone();
    }

    public Calendar getTime() {
        return (Calendar) time.clone();
    }
}
