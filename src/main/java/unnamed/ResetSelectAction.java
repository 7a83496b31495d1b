package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/** The last button of the timer window: clears the time range shown and goes back to the start view. */
class ResetSelectAction extends TimerToolAction {

    ResetSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return frame.fifthButton;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.callback.setView(null, null, null);
        super.actionPerformed(e);
    }
}
