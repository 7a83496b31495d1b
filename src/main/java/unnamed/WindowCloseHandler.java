package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the path chooser's window cancels the choice. */
class WindowCloseHandler extends WindowAdapter {
	final PathChooserDialog dialog;

	WindowCloseHandler(PathChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		dialog.cancel();
	}
}
