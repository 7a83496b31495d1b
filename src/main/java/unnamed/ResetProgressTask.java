package unnamed;

/** Sets the progress bar of the element browser back to the start (run on the event thread). */
class ResetProgressTask implements Runnable {

    private final MainFrame2 frame;

    ResetProgressTask(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.progressDialog.setIndeterminate(false);
        frame.progressDialog.setProgress(0);
        frame.progressDialog.setMessage("");
    }
}
