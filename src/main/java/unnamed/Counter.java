package unnamed;

/**
 * Process-wide counter and flag shared by the screens: a running count (how often a guarded step ran)
 * and a mode/flag word that enables the secondary paths.
 */
public class Counter {

    private static int count;
    private static int flags;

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
