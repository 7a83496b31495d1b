package unnamed;

class MessageFrameLauncher implements Runnable {
    @Override
    public void run() {
        try {
            MessageFrame frame = new MessageFrame();
            frame.setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }
}
