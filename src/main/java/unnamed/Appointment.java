package unnamed;

import java.util.Calendar;

/** An appointment of an item group: a title with a start and an end time (both now when it is made). */
public class Appointment {

    private String title = "";
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        return title;
    }
}
