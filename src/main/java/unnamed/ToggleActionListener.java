/*
 * Clearing the first box forces the second box and modeCheck on and disables modeCheck unless
 * Environment supplies a token. Selecting it re-enables modeCheck. Both paths end with the parent
 * rechecking disk space.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the dependent check boxes consistent with the first one.
 */
class ToggleActionListener implements ActionListener {
	
	final DiskSpaceWindow parent;
	
	ToggleActionListener(DiskSpaceWindow parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String token = Environment.getToken();
		if (!this.parent.includeOneCheck.isSelected()) {
			this.parent.includeTwoCheck.setSelected(true);
			this.parent.modeCheck.setSelected(true);
			this.parent.modeCheck.setEnabled(false);
			if (token != null) {
				this.parent.modeCheck.setEnabled(true);
			}
		} else {
			this.parent.modeCheck.setEnabled(true);
		}
		this.parent.checkSpace();
	}
}
