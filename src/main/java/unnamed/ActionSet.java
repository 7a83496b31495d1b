package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages and values a running job reports: the last value posted for each key and the
 * log of all of them, in order.
 */
public class ActionSet {

    /** Report levels. */
    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    /** Key of the job's status line. */
    public static final String statusKey = "status";

    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    /** Stores the value and adds "key: value" to the log. */
    public synchronized void post(String key, String value) {
        put(key, value);
        log.add(key + ": " + value);
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized List<String> getLog() {
        return Collections.unmodifiableList(new ArrayList<>(log));
    }

    /** The values as "key=value" lines, in the order they were first put. */
    public synchronized String getSummary() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    public synchronized void clear() {
        values.clear();
        log.clear();
    }
}
