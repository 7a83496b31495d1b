/*
 * Runnable that constructs a DockWindow and logs, rather than rethrows, any exception.
 */
package unnamed;

class StartupTask implements Runnable {

    @Override
    public void run() {
        try {
            new DockWindow();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
