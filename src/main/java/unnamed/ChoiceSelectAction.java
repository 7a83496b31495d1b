package unnamed;

import javax.swing.AbstractButton;

/** Chooses the fifth view of the timer window (the one selected at start). */
class ChoiceSelectAction extends TimerToolAction {

    ChoiceSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return frame.fifthButton;
    }
}
