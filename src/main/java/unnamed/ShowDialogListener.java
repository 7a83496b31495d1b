/*
 * On any action, makes the owner's settingsDialog visible, showing the same instance each time.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {

	final SourcePanel owner;

	ShowDialogListener(SourcePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.settingsDialog.setVisible(true);
	}
}
