package unnamed;

/**
 * Counts the steps of a task (reading a model file, collecting nodes) and logs the percentage
 * done whenever it passes another tenth.
 */
public class ProgressReporter {

    private final Object owner;
    private final String name;
    private int total;
    private int done;
    private int lastTenth = -1;

    public ProgressReporter(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    public ProgressReporter() {
        this(null, "");
    }

    /** Starts counting; {@code total} is the number of steps expected (0 or less: unknown). */
    public void start(int total) {
        this.total = total;
        this.done = 0;
        this.lastTenth = -1;
        Log.logger.debug("start " + name + (owner == null ? "" : " (" + owner.getClass().getSimpleName() + ")"));
    }

    /** One more step is done. */
    public void step() {
        done++;
        if (total > 0) {
            report(100.0f * done / total);
        }
    }

    /** Reports the percentage done. */
    public void report(float percent) {
        int tenth = (int) (percent / 10);
        if (tenth != lastTenth) {
            lastTenth = tenth;
            Log.logger.info(name + ": " + Math.round(percent) + "%");
        }
    }

    public int getTotal() {
        return total;
    }
}
