package unnamed;

import java.awt.Window;

/**
 * Opens the window of the class whose {@code main} created this launcher (made as {@link AppStarter#create} makes
 * it), on the event thread.
 */
public class MainLauncher implements Runnable {
    private final Class<?> windowClass;

    public MainLauncher() {
        this(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    public MainLauncher(Class<?> windowClass) {
        this.windowClass = windowClass;
    }

    @Override
    public void run() {
        try {
            Object window = AppStarter.create(windowClass);
            if (window instanceof Window) {
                ((Window) window).setVisible(true);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.logger.error("cannot open " + windowClass.getName() + ": " + e);
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
