/*
 * Mirrors a window's focus gains and losses into the owner's shared focused flag.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker implements WindowFocusListener {
	final FocusState owner;

	FocusTracker(FocusState owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.focused = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.focused = false;
	}
}
