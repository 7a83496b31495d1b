package unnamed;

/** Opens a measurement window with no project (the window's {@code main}). */
class FrameLauncher implements Runnable {
    @Override
    public void run() {
        try {
            MeasurementFrame frame = new MeasurementFrame(null, null);
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
    }
}
