package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the main frame has the focus its navigation keys are active and it takes key events of its project first. */
class MainFrameFocusListener implements WindowFocusListener {

    private final MainFrame frame;

    MainFrameFocusListener(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        frame.navigationActive = true;
        if (frame.getProject() != null && !frame.getProject().getKeyHandlers().contains(frame)) {
            frame.getProject().addKeyHandler(frame);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        frame.navigationActive = false;
        if (frame.getProject() != null) {
            frame.getProject().removeKeyHandler(frame);
        }
    }
}
