package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks (and scans) the typed source folder of the disk space window when Enter is pressed.
 */
class SourcePathKeyListener extends KeyAdapter {
	final DiskSpaceWindow parent;

	SourcePathKeyListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			this.parent.validateSource();
		}
	}
}
