package unnamed;

import javax.swing.AbstractButton;

/** Chooses the first view of the timer window. */
class ModeSelectAction extends TimerToolAction {

    ModeSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return frame.firstButton;
    }
}
