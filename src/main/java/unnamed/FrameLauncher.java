package unnamed;

/** Opens a measurement window over an empty project (the window's {@code main}). */
class FrameLauncher implements Runnable {
    @Override
    public void run() {
        try {
            MeasurementFrame frame = new MeasurementFrame(new MeasuringProjectStore(), null);
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }
}
