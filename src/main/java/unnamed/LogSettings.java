package unnamed;

/**
 * The log of a run of the element browser: the messages collected while it imports or evaluates, each under a
 * title; setting a title again replaces its text.
 */
public class LogSettings extends ImportOptions {

    public synchronized void set(String title, String text) {
        java.util.List<Entry> kept = getEntries();
        clear();
        for (Entry entry : kept) {
            if (!entry.title.equals(title)) {
                addEntry(entry.title, entry.text);
            }
        }
        addEntry(title, text);
    }
}
