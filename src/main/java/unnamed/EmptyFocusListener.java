package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Window focus listener that ignores all focus events.
 */
class EmptyFocusListener implements WindowFocusListener {
	final BasePanel parent;

	EmptyFocusListener(BasePanel parent) {
		this.parent = parent;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}
}
