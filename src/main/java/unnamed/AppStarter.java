package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;

/**
 * Starts a window of the program on the event thread: {@code EventQueue.invokeLater(new AppStarter())}
 * in a class's {@code main} makes that class (see {@link #create}) and shows it, the export frames with their
 * feature tables built; a panel is shown in a frame of its own.
 */
public class AppStarter implements Runnable {

    private final Class<?> target;

    /** Starts the class that makes this starter. */
    public AppStarter() {
        this.target = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> !AppStarter.class.isAssignableFrom(c))
                .findFirst().orElse(null));
    }

    public AppStarter(Class<?> target) {
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }

    @Override
    public void run() {
        if (target == null) return;
        try {
            Object o = create(target);
            if (o instanceof ExportFrame) ((ExportFrame) o).buildTable();
            if (o instanceof ExportTableFrame) ((ExportTableFrame) o).initTableModel();
            if (o instanceof Window) {
                Window w = (Window) o;
                if (w.getWidth() == 0 || w.getHeight() == 0) w.pack();
                w.setLocationRelativeTo(null);
                w.setVisible(true);
            } else if (o instanceof Component) {
                JFrame frame = new JFrame(target.getSimpleName());
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add((Component) o);
                frame.pack();
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        } catch (ReflectiveOperationException e) {
            Log.logger.error("Cannot start " + target.getName(), e);
        }
    }

    /** Makes the class with its constructor of fewest parameters, all given as null (as {@link PanelLauncher} does). */
    static Object create(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() < constructor.getParameterCount()) constructor = c;
        }
        constructor.setAccessible(true);
        return constructor.newInstance(new Object[constructor.getParameterCount()]);
    }
}
