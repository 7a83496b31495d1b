package unnamed;

import java.awt.Window;

/** Closes (hides and disposes) the window when the user closes it. */
public class WindowCloseListener extends WindowCloseAdapter {

    public WindowCloseListener(Window window) {
        super(window);
    }
}
