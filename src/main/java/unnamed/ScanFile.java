package unnamed;

/**
 * A file found by a scan: {@link #inspect()} marks it {@link #changed} when it needs processing, {@link #update()}
 * processes it.
 */
public abstract class ScanFile {

    /** Set by {@link #inspect()}: the file needs processing. */
    boolean changed;

    /** The path of the file. */
    public abstract String getFilePath();

    /** Sets {@link #changed} when the file needs processing. */
    public abstract void inspect();

    /** Does the work on the file. */
    protected abstract void process();

    public void update() {
        process();
        changed = false;
    }
}
