package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Recomputes the space needed when another mode is chosen.
 */
class ModeComboListener implements ActionListener {
	final DiskSpaceWindow parent;

	ModeComboListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.parent.checkSpace();
	}
}
