package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.sun.javafx.webkit.WebConsoleListener;

/**
 * The window of the embedded web page: it makes the frame (shown once its content is in), logs the page's console
 * through a {@link WebConsoleLogger}, and closes the frame when asked (also by its close listener).
 */
class AppShutdown {

    private static final AppShutdown INSTANCE = new AppShutdown();

    private final WindowListener closeListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            close();
        }
    };
    private JFrame frame;

    /** A new frame for the web page (the previous one is closed); it is shown once the caller has filled it. */
    static JFrame createFrame() {
        return INSTANCE.open();
    }

    /** The listener that closes the web page window (it takes a null event too). */
    static WindowListener getCloseListener() {
        return INSTANCE.closeListener;
    }

    private synchronized JFrame open() {
        close();
        JFrame created = new JFrame();
        created.setSize(750, 500);
        created.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        created.addWindowListener(closeListener);
        WebConsoleListener.setDefaultListener(new WebConsoleLogger(this));
        frame = created;
        SwingUtilities.invokeLater(() -> created.setVisible(true));
        return created;
    }

    private synchronized void close() {
        if (frame == null) {
            return;
        }
        JFrame closing = frame;
        frame = null;
        Log.logger.info("closing the web page window");
        SwingUtilities.invokeLater(() -> {
            closing.setVisible(false);
            closing.dispose();
        });
    }
}
