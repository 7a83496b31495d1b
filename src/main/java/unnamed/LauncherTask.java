package unnamed;

import java.util.HashMap;

/** Starts the timer window on its own (its main): a timer model with no labels or icons, and its window. */
class LauncherTask implements Runnable {
    @Override
    public void run() {
        try {
            TimerModel model = new TimerModel(40, new HashMap<>(), new HashMap<>());
            model.getFrame().setVisible(true);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }
}
