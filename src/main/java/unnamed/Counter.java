package unnamed;

/**
 * Process-wide counter and flags shared by the screens: a running count (how often a guarded step ran) and a
 * flag word, both 0 on a normal run, and a mark and a mode, both set on a normal run.
 */
public class Counter {

    private static int count;
    private static int flags;
    /** Set (non-zero) on a normal run: the readers of {@link #current()} and {@link #getValue()} branch off only on 0. */
    private static int mark = 1;
    /** Set (non-zero) on a normal run: the readers of {@link #getMode()} and {@link #secondaryFlag()} branch off only on 0. */
    private static int mode = 1;

    /** Named counts of one check (a diagnosis), in the order they were first counted. */
    private final java.util.Map<String, Integer> tally = new java.util.LinkedHashMap<>();

    /** Adds {@code n} to the count named {@code name}. */
    public void add(String name, int n) {
        tally.merge(name, n, Integer::sum);
    }

    /** The count named {@code name} (0 when never counted). */
    public int get(String name) {
        return tally.getOrDefault(name, 0);
    }

    /** The counts as "name=count" pairs. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, Integer> e : tally.entrySet()) {
            sb.append(sb.length() > 0 ? " " : "").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void setCount(int value) {
        count = value;
    }

    public static int get() {
        return getCount();
    }

    public static void set(int value) {
        setCount(value);
    }

    public static int getValue() {
        return mark;
    }

    public static void setValue(int value) {
        setCount(value);
    }

    public static int value() {
        return getCount();
    }

    public static int current() {
        return mark;
    }

    public static synchronized int getFlag() {
        return flags;
    }

    public static synchronized void setFlag(int value) {
        flags = value;
    }

    public static int getState() {
        return getFlag();
    }

    public static int getMode() {
        return mode;
    }

    /** Lowest bit of the flag word. */
    public static int primaryFlag() {
        return getFlag() & 1;
    }

    /** The mode's flag, set on a normal run. */
    public static int secondaryFlag() {
        return getMode();
    }
}
