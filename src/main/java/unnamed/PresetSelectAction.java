package unnamed;

import javax.swing.AbstractButton;

/** Chooses the fourth view of the timer window. */
class PresetSelectAction extends TimerToolAction {

    PresetSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return frame.fourthButton;
    }
}
