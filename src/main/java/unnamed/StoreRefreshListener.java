package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class StoreRefreshListener implements WindowFocusListener {

	final AccountWindow owner;
	private final Catalog2 store;

	StoreRefreshListener(AccountWindow owner, Catalog2 store) {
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
