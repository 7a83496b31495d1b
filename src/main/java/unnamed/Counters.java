package unnamed;

/** Counts of log views and saves, shared by the dialogs. */
public class Counters {
    private static int count;
    private static int logCount;
    private static int saveCount;

    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void setCount(int value) {
        count = value;
    }

    public static synchronized int getLogCount() {
        return ++logCount;
    }

    public static synchronized int getSaveCount() {
        return ++saveCount;
    }
}
