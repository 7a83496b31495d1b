/*
 * Adds a SelectionFrame to its store's registry when the frame gains window focus and removes it
 * when focus is lost, so registration follows focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OwnerActivationListener implements WindowFocusListener {

	final SelectionFrame owner;

	OwnerActivationListener(SelectionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.store.getRegistry()
			.remove(owner);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.store.getRegistry()
			.add(owner);
	}
}
