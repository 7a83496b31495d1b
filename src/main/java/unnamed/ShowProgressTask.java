package unnamed;

/** Shows the progress bar of the element browser while a run goes on (run on the event thread). */
class ShowProgressTask implements Runnable {

    private final MainFrame2 frame;

    ShowProgressTask(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        if (!frame.progressDialog.isVisible()) {
            frame.progressDialog.setVisible(true);
            frame.progressDialog.revalidate();
        }
    }
}
