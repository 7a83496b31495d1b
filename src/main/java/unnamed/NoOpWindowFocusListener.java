/*
 * Fills the window focus listener role for a validation dialog and keeps a reference to it, while
 * doing nothing when the window gains or loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class NoOpWindowFocusListener implements WindowFocusListener {
    final ValidationDialog owner;

    NoOpWindowFocusListener(final ValidationDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
    }
}
