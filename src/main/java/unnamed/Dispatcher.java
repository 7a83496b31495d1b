package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs check tasks in the background, one after the other, in order of submission. */
public class Dispatcher {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "check-dispatcher");
        t.setDaemon(true);
        return t;
    });

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }

    public static Future<?> dispatch(Runnable task) {
        return submit(task);
    }

    public static Future<?> post(Runnable task) {
        return submit(task);
    }
}
