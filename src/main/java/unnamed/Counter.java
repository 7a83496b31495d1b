package unnamed;

/**
 * Process-wide counter and flag shared by the screens: a running count (how often a guarded step ran)
 * and a mode/flag word that enables the secondary paths.
 */
public class Counter {

    private static int count;
    private static int flags;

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
        return getCount();
    }

    public static void setValue(int value) {
        setCount(value);
    }

    public static int value() {
        return getCount();
    }

    public static int current() {
        return getCount();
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
        return getFlag();
    }

    /** Lowest bit of the flag word. */
    public static int primaryFlag() {
        return getFlag() & 1;
    }

    /** Second bit of the flag word. */
    public static int secondaryFlag() {
        return (getFlag() >> 1) & 1;
    }
}
