package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the export table window cancels it, as its Cancel button and the Escape key do. */
class FrameCloseListener extends WindowAdapter {

    private final ExportTableFrame frame;

    FrameCloseListener(ExportTableFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.cancel();
    }
}
