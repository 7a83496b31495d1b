/*
 * Keeps a DialogFrame in its store while it has focus: gaining focus adds it, and losing focus
 * removes it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class ModelActivationListener implements WindowFocusListener {

	final DialogFrame owner;

	ModelActivationListener(DialogFrame frame) {
		owner = frame;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.store.remove(owner);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.store.add(owner);
	}
}
