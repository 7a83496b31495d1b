package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Reads the source path when the sync dialog opens and brings its table up to date each time it is activated. */
class DialogWindowStateListener extends WindowAdapter {
	final SyncDialog dialog;

	DialogWindowStateListener(SyncDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		dialog.loadPath();
	}

	@Override
	public void windowActivated(WindowEvent e) {
		dialog.applyChanges();
	}
}
