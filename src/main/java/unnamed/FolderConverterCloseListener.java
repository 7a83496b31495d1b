package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the windows the folder converter's frame owns (its log) together with the frame. */
class FolderConverterCloseListener extends WindowAdapter {
	final FolderConverterWindow window;

	FolderConverterCloseListener(FolderConverterWindow window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		for (Window owned : window.frame.getOwnedWindows()) {
			owned.dispose();
		}
	}
}
