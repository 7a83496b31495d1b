package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers a check or phase report (detection, fitting) to the listeners of reports; run by the
 * {@link Dispatcher} in the background, in the order the reports were made.
 */
public class CheckTask implements Runnable {

    private static final List<Consumer<ReportBase>> listeners = new CopyOnWriteArrayList<>();

    private final ReportBase report;

    public CheckTask(ReportBase report) {
        this.report = report;
    }

    public static void addListener(Consumer<ReportBase> listener) {
        listeners.add(listener);
    }

    public static void removeListener(Consumer<ReportBase> listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        for (Consumer<ReportBase> l : listeners) {
            try {
                l.accept(report);
            } catch (RuntimeException e) {
                Log.logger.error("report listener failed", e);
            }
        }
    }
}
