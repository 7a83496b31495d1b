package unnamed;

import java.io.File;

/**
 * A file found by a scan: {@link #inspect()} marks it {@link #changed} when it was modified since it was last
 * processed, {@link #update()} processes it again.
 */
public abstract class ScanFile {

    /** Set by {@link #inspect()}: the file needs processing. */
    boolean changed;

    private long processedModified = -1L;

    /** The path of the file. */
    public abstract String getFilePath();

    /** Does the work on the file. */
    protected abstract void process();

    public void inspect() {
        File file = new File(getFilePath());
        changed = file.isFile() && file.lastModified() != processedModified;
    }

    public void update() {
        process();
        processedModified = new File(getFilePath()).lastModified();
        changed = false;
    }
}
