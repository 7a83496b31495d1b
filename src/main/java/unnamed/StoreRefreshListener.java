/*
 * Adds an AccountWindow to the registry of the MeasuringProjectStore given at construction when
 * the window gains focus, and removes it when focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class StoreRefreshListener implements WindowFocusListener {

	final AccountWindow owner;
	/**
	 * Store passed in at construction, rather than taken from the owner.
	 */
	private final MeasuringProjectStore store;

	StoreRefreshListener(AccountWindow owner, MeasuringProjectStore store) {
		this.owner = owner;
		this.store = store;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		store.getRegistry()
			.remove(owner);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		store.getRegistry()
			.add(owner);
	}
}
