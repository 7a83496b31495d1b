package unnamed;

/**
 * A small per-thread int array shared by helpers that keep flags or counters while they work.
 * {@link #acquire()} makes the thread's array when it has none; {@link #current()} gives it or null.
 */
public final class ArrayPool {

    private static final int SIZE = 16;
    private static final ThreadLocal<int[]> POOL = new ThreadLocal<>();

    private ArrayPool() {
    }

    public static int[] acquire() {
        int[] a = POOL.get();
        if (a == null) {
            a = new int[SIZE];
            POOL.set(a);
        }
        return a;
    }

    public static int[] current() {
        return POOL.get();
    }

    public static void release() {
        POOL.remove();
    }
}
