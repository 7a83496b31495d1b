package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Recomputes the space needed when the mode check box is switched.
 */
class ModeCheckListener implements ActionListener {
	final DiskSpaceWindow parent;

	ModeCheckListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.parent.checkSpace();
	}
}
