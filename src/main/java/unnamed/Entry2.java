package unnamed;

import java.util.Calendar;

/** A journal entry of a household: a name with a start and an end time (both now when it is made). */
public class Entry2 {

    private String name = "";
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The start time; set it through the calendar. */
    public Calendar getStart() {
        return start;
    }

    /** The end time; set it through the calendar. */
    public Calendar getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return name;
    }
}
