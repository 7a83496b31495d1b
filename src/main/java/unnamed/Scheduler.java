package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/** Runs tasks later (or repeatedly) on the Swing event thread. */
public final class Scheduler {

    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "scheduler");
        t.setDaemon(true);
        return t;
    });

    private Scheduler() {
    }

    /** Runs {@code task} once, after {@code delayMillis} milliseconds. */
    public static ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return EXECUTOR.schedule(() -> SwingUtilities.invokeLater(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs {@code task} once, after {@code delayNanos} nanoseconds; {@code leewayMillis} is how much later the
     * callers allow the run to come (this scheduler runs it on time).
     */
    public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long leewayMillis) {
        return EXECUTOR.schedule(() -> SwingUtilities.invokeLater(task), delayNanos, TimeUnit.NANOSECONDS);
    }
}
