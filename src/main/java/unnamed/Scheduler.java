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
     * Runs {@code task} after {@code delayNanos} nanoseconds, then every {@code periodMillis}
     * milliseconds; a period of 0 or less runs it once.
     */
    public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long periodMillis) {
        if (periodMillis <= 0) {
            return EXECUTOR.schedule(() -> SwingUtilities.invokeLater(task), delayNanos, TimeUnit.NANOSECONDS);
        }
        return EXECUTOR.scheduleAtFixedRate(() -> SwingUtilities.invokeLater(task),
                TimeUnit.NANOSECONDS.toMillis(delayNanos), periodMillis, TimeUnit.MILLISECONDS);
    }
}
