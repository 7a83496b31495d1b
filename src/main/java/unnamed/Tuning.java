package unnamed;

/** Tuning values of the loader: whether files load in the background and with how many threads. */
public class Tuning {
    public static boolean asyncLoad = false;
    public static int threads = Math.max(1, Runtime.getRuntime().availableProcessors());
}
