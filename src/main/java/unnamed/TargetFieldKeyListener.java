package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed target folder of the folder converter at every key. */
class TargetFieldKeyListener extends KeyAdapter {
	final FolderConverterWindow window;

	TargetFieldKeyListener(FolderConverterWindow window) {
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		window.checkFields();
	}
}
