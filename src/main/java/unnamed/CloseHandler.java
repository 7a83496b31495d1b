package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Asks the scan window to confirm before it closes (see {@link MainFrame5#confirmExit()}). */
class CloseHandler extends WindowAdapter {

    private final MainFrame5 frame;

    CloseHandler(MainFrame5 frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.confirmExit();
    }
}
