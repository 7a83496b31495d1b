/*
 * Enables the owner's filter combo and remove button when the source radio button is selected and
 * disables them otherwise. Either control is skipped when null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {

	final SourcePanel owner;

	RadioEnableListener(SourcePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JRadioButton source = (JRadioButton) e.getSource();
		boolean flag = source.isSelected();
		if (owner.filterCombo != null) {
			owner.filterCombo.setEnabled(flag);
		}
		if (owner.removeButton != null) {
			owner.removeButton.setEnabled(flag);
		}
	}
}
