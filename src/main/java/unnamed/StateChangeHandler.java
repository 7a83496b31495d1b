/*
 * Lets a MainWindow3 rerun its checkbox sync on any ChangeEvent it is registered for, without
 * reading the event itself.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to MainWindow3.syncCheckBoxes().
 */
class StateChangeHandler implements ChangeListener
{
	final MainWindow3 owner;
	StateChangeHandler(MainWindow3 owner) {
		this.owner = owner;
	}
	@Override
	public void stateChanged(ChangeEvent e) {
		owner.syncCheckBoxes();
	}

}
