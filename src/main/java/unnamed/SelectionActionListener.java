package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the mode panel only while the second check box is selected.
 */
class SelectionActionListener implements ActionListener {
	final DiskSpaceWindow parent;
	
	SelectionActionListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ComponentUtils.setPanelEnabled(this.parent.modePanel, this.parent.includeTwoCheck.isSelected());
	}
}
