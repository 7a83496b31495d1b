package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Disposes the window when its close button is pressed. */
public class CloseListener extends WindowAdapter {
    private final Window window;

    public CloseListener(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.setVisible(false);
        window.dispose();
    }
}
