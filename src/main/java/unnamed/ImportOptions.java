package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The options and the report of an import: the messages (title and text) collected while it runs. */
public class ImportOptions {
    /** One message of the report. */
    public static final class Entry {
        public final String title;
        public final String text;

        public Entry(String title, String text) {
            this.title = title;
            this.text = text;
        }

        @Override
        public String toString() {
            return title + ": " + text;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public synchronized void addEntry(String title, String text) {
        entries.add(new Entry(title, text));
    }

    public void addMessage(String title, String text) {
        addEntry(title, text);
    }

    public synchronized List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }

    public synchronized void clear() {
        entries.clear();
    }

    public synchronized boolean isEmpty() {
        return entries.isEmpty();
    }
}
