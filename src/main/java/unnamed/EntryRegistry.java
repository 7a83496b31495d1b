package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The entries known to the running program. */
public class EntryRegistry {
    private static final List<Entry> entries = new ArrayList<>();

    public static synchronized void register(Entry entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public static synchronized Entry[] getEntries() {
        return entries.toArray(new Entry[0]);
    }
}
