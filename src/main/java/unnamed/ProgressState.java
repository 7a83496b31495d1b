package unnamed;

/**
 * The progress of a scan's import as the scan window polls it: the part of the points read and of the data written,
 * from the import's reports (see {@link CloudProcessor#process}).
 */
class ProgressState implements ProgressListener {

    private volatile float read;
    private volatile float written;
    private volatile boolean running = true;

    /** Takes a report of the import: parts read and written (0..1); the import runs until all is read. */
    @Override
    public void accept(float done, float written) {
        this.read = done;
        this.written = written;
        this.running = done < 1f;
    }

    /** Whether the import still runs (no report of all points read yet). */
    boolean isRunning() {
        return running;
    }

    /** The part of the points read, as text. */
    String getSourceText() {
        return String.format("%.1f%% read", 100 * read);
    }

    /** The part of the data written, as text. */
    String getTargetText() {
        return String.format("%.1f%% written", 100 * written);
    }
}
