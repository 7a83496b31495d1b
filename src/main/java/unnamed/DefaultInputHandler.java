/*
 * Input handler that takes no action: activating and deactivating it do nothing, isBlocking
 * reports false, and each key and drag callback returns false without looking at the event.
 */
package unnamed;

import java.awt.event.KeyEvent;

class DefaultInputHandler extends BaseInputHandler {
	DefaultInputHandler( AudioDevice viewer ) {
		super( viewer );
	}

	@Override
	public void onActivate() {

	}

	@Override
	public void onDeactivate() {

	}

	@Override
	public boolean isBlocking() {
		return false;
	}

	@Override
	protected boolean onKeyPressed( KeyEvent e ) {
		return false;
	}

	@Override
	protected boolean onDragStart( DragEvent e ) {
		return false;
	}

	@Override
	protected boolean onDragEnd( DragEvent e ) {
		return false;
	}

	@Override
	protected boolean onDrag( DragEvent e ) {
		return false;
	}

}
