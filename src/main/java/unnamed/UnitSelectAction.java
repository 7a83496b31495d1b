package unnamed;

import javax.swing.AbstractButton;

/** Chooses the second view of the timer window. */
class UnitSelectAction extends TimerToolAction {

    UnitSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return frame.secondButton;
    }
}
