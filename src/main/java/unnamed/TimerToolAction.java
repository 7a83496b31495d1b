package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * A tool-bar button of the timer window: the first, second, fourth and fifth buttons choose one view of the
 * timer model (only one is selected at a time); pressing one selects it, switches the others off and has the
 * model bring its window up to date.
 */
abstract class TimerToolAction implements ActionListener {
    final TimerFrame frame;
    /** Action command given to the buttons switched off. */
    final String off;

    TimerToolAction(TimerFrame frame, String off) {
        this.frame = frame;
        this.off = off;
    }

    /** The button this action chooses (null when it selects none). */
    abstract AbstractButton target();

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractButton chosen = target();
        for (AbstractButton b : new AbstractButton[] {frame.firstButton, frame.secondButton, frame.fourthButton, frame.fifthButton}) {
            if (b != null && b != chosen) {
                b.setSelected(false);
                b.setActionCommand(off);
            }
        }
        if (chosen != null) {
            chosen.setSelected(true);
        }
        frame.callback.rebuild();
    }
}
