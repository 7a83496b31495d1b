/*
 * Receives action events for a SourcePanel and ignores them; actionPerformed does no work.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

	final SourcePanel owner;

	NoOpActionListener(SourcePanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}
}
