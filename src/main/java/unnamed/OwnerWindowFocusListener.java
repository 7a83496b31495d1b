/*
 * Ties the dialog's controller to window focus: gaining focus calls activate and losing it calls
 * deactivate, so the controller follows whichever state the window last entered.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OwnerWindowFocusListener implements WindowFocusListener {
    final SyncDialog delegate;

    OwnerWindowFocusListener(final SyncDialog delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        this.delegate.controller.activate();
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        this.delegate.controller.deactivate();
    }
}
