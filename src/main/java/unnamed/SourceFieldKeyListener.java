package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the typed source folder of the folder converter at every key. */
class SourceFieldKeyListener extends KeyAdapter {
	final FolderConverterWindow window;

	SourceFieldKeyListener(FolderConverterWindow window) {
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		window.checkFields();
	}
}
