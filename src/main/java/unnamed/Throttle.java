package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Runs a task on the Swing thread once calls stop coming: each call puts the run off by the delay (nanoseconds),
 * and a task runs at most once per {@code minGapMillis}.
 */
public class Throttle {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "throttle");
        t.setDaemon(true);
        return t;
    });
    private static final Map<Runnable, ScheduledFuture<?>> PENDING = new ConcurrentHashMap<>();
    private static final Map<Runnable, Long> LAST_RUN = new ConcurrentHashMap<>();

    public static void schedule(Runnable task, long delayNanos, long minGapMillis) {
        ScheduledFuture<?> old = PENDING.remove(task);
        if (old != null) {
            old.cancel(false);
        }
        long sinceLast = (System.nanoTime() - LAST_RUN.getOrDefault(task, 0L)) / 1_000_000L;
        long delay = Math.max(delayNanos, TimeUnit.MILLISECONDS.toNanos(Math.max(0, minGapMillis - sinceLast)));
        PENDING.put(task, TIMER.schedule(() -> {
            PENDING.remove(task);
            LAST_RUN.put(task, System.nanoTime());
            SwingUtilities.invokeLater(task);
        }, delay, TimeUnit.NANOSECONDS));
    }
}
