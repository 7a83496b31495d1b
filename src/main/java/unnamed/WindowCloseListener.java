package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;

/**
 * Closes (hides and disposes) the window when the user closes it; a map editor's frame instead backs up and saves
 * its map and ends the program, and a disk-space window asks before it ends the program.
 */
public class WindowCloseListener extends WindowCloseAdapter {

    public WindowCloseListener(Window window) {
        super(window);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (e.getWindow() instanceof TitledFrame) {
            ((TitledFrame) e.getWindow()).config.backupAndExit();
        } else if (e.getWindow() instanceof DiskSpaceWindow) {
            ((DiskSpaceWindow) e.getWindow()).confirmExit();
        } else {
            super.windowClosing(e);
        }
    }
}
