/*
 * Wraps a CommandHost as a named Swing action, and each time the action fires it calls the host's
 * execute method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction  extends AbstractAction {
	final CommandHost owner;

	OwnerAction(CommandHost owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.execute();
	}
}
