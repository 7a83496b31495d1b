package unnamed;

/**
 * A unit of work run by a {@link TaskScheduler} (e.g. processing one page): its key and name, its state
 * (started, done, cancelled), its progress in percent, and the scheduler it is queued in.
 */
public class DocumentModel {

    private final String key;
    private final String name;
    private final Runnable work;
    private volatile boolean started;
    private volatile boolean done;
    private volatile boolean cancelled;
    private volatile int progress;
    private TaskScheduler scheduler;

    public DocumentModel(String key, String name, Runnable work) {
        this.key = key;
        this.name = name;
        this.work = work;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /** Runs the work once; a failure is logged and ends the task as done. */
    public void execute() {
        if (started || cancelled) return;
        started = true;
        try {
            work.run();
            progress = 100;
        } catch (RuntimeException e) {
            Log.logger.error("Task " + name + " failed: " + e.getMessage());
        } finally {
            done = true;
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        ProgressBar bar = progressBar;
        if (bar != null) {
            bar.setProgress(this.progress);
        }
    }

    private volatile ProgressBar progressBar;

    /** The bar showing the task's progress (made on first use, then it follows {@link #setProgress}). */
    public synchronized ProgressBar getProgressBar() {
        if (progressBar == null) {
            ProgressBar bar = new ProgressBar();
            bar.setProgress(progress);
            progressBar = bar;
        }
        return progressBar;
    }

    public void setTaskScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /** Leaves the scheduler, if it is the one the task is queued in. */
    public void clearTaskScheduler(TaskScheduler scheduler) {
        if (this.scheduler == scheduler) this.scheduler = null;
    }
}
