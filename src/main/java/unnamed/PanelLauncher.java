package unnamed;

import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Shows, for trying it alone, the panel class whose {@code main} made this launcher: the panel is made with empty
 * (null) arguments and put in a window of its own.
 */
class PanelLauncher implements Runnable {
    private final Class<?> panelClass;

    PanelLauncher() {
        this(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }

    PanelLauncher(Class<?> panelClass) {
        this.panelClass = panelClass;
    }

    @Override
    public void run() {
        try {
            Constructor<?> constructor = panelClass.getDeclaredConstructors()[0];
            for (Constructor<?> c : panelClass.getDeclaredConstructors()) {
                if (c.getParameterCount() < constructor.getParameterCount()) {
                    constructor = c;
                }
            }
            constructor.setAccessible(true);
            Object panel = constructor.newInstance(new Object[constructor.getParameterCount()]);
            JFrame frame = new JFrame(panelClass.getSimpleName());
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.getContentPane().add((Component) panel);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        } catch (final Exception e) {
            Log.logger.error(Log.format(e));
        }
    }
}
