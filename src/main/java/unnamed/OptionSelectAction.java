package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/** The third button of the timer window: toggles its own option on and off, apart from the view buttons. */
class OptionSelectAction extends TimerToolAction {

    OptionSelectAction(TimerFrame frame, String off) {
        super(frame, off);
    }

    @Override
    AbstractButton target() {
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) e.getSource();
            b.setSelected(!b.isSelected());
        }
        frame.callback.rebuild();
    }
}
