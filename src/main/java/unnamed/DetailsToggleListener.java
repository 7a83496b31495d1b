/*
 * Shows or hides six detail controls of a SourcePanel together with a checkbox. Each control
 * follows the box's selected state for both visibility and enabled state, so hidden controls also
 * stop taking input.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class DetailsToggleListener implements ActionListener {

	final SourcePanel owner;

	DetailsToggleListener(SourcePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JCheckBox, or this cast throws ClassCastException.
		JCheckBox source = (JCheckBox) e.getSource();
		boolean flag = source.isSelected();
		owner.statusLabel.setVisible(flag);
		owner.statusLabel.setEnabled(flag);
		owner.sectionCombo.setVisible(flag);
		owner.sectionCombo.setEnabled(flag);
		owner.addButton.setVisible(flag);
		owner.addButton.setEnabled(flag);
		owner.hintLabel.setVisible(flag);
		owner.hintLabel.setEnabled(flag);
		owner.fieldCombo.setVisible(flag);
		owner.fieldCombo.setEnabled(flag);
		owner.editButton.setVisible(flag);
		owner.editButton.setEnabled(flag);
	}
}
