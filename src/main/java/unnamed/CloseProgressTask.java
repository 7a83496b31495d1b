package unnamed;

/** Hides the progress bar of the element browser when a run ends (run on the event thread). */
class CloseProgressTask implements Runnable {

    private final MainFrame2 frame;

    CloseProgressTask(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        frame.progressDialog.setVisible(false);
        frame.progressDialog.revalidate();
    }
}
