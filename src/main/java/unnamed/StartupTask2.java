package unnamed;

/** Starts the program with its main frame (from which the dialog frames are opened), on the event thread. */
class StartupTask2 implements Runnable {

    @Override
    public void run() {
        try {
            MainFrame.open(new Controller());
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
