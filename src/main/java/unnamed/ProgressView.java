package unnamed;

/** A window that shows the progress of a long start or task: a status line and a completed fraction. */
interface ProgressView {

    void setStatus(String msg);

    /** Shows {@code progress} (0..1) of the work as done. */
    void setProgress(double progress);

    void hideWindow();
}
