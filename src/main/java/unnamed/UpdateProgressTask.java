package unnamed;

/** Shows the percentage done of a run in the progress bar of the element browser (run on the event thread). */
class UpdateProgressTask implements Runnable {

    private final MainFrame2 frame;
    private final int percent;

    UpdateProgressTask(MainFrame2 frame, int percent) {
        this.frame = frame;
        this.percent = Math.max(0, Math.min(100, percent));
    }

    @Override
    public void run() {
        frame.progressDialog.setProgress(percent / 100.0);
        frame.progressDialog.setMessage(percent + " %");
    }
}
