package unnamed;

/** A journal entry of a household: an {@link Appointment} whose title is called its name. */
public class JournalEntry extends Appointment {

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }
}
