package unnamed;

/**
 * A small per-thread int array shared by helpers that keep flags or counters while they work.
 * {@link #acquire()} and {@link #current()} give the thread's array, or null while none is set (the normal run).
 */
public final class ArrayPool {

    private static final ThreadLocal<int[]> POOL = new ThreadLocal<>();

    private ArrayPool() {
    }

    public static int[] acquire() {
        return POOL.get();
    }

    public static int[] current() {
        return POOL.get();
    }

    public static void release() {
        POOL.remove();
    }
}
