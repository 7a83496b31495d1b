package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides and disposes the window when the user closes it. */
public class WindowCloseAdapter extends WindowAdapter {

    private final Window window;

    public WindowCloseAdapter(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
        window.dispose();
    }
}
