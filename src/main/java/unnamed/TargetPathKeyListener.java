package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the free space of the typed target folder of the disk space window on every key.
 */
class TargetPathKeyListener extends KeyAdapter {
	final DiskSpaceWindow parent;

	TargetPathKeyListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		this.parent.validateTarget();
	}
}
