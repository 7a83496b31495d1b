package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Remembers which window of the program had the focus last, so dialogs can open over it. */
public class FocusHandler implements WindowFocusListener {
    private static volatile Window lastFocused;

    private final Window window;

    public FocusHandler(Window window) {
        this.window = window;
    }

    /** A handler for a window of a controller (the controller is not needed to track the focus). */
    public FocusHandler(Window window, Object controller) {
        this(window);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        lastFocused = window;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (lastFocused == window && e.getOppositeWindow() != null) {
            lastFocused = e.getOppositeWindow();
        }
    }
}
