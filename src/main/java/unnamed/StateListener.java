/*
 * Listener for entering, updating and exiting a state; listenerType returns the implementation's
 * runtime class, cast to the requested type.
 */
package unnamed;

import java.util.EventListener;

public interface StateListener extends EventListener {
	void onEnter(StateEvent event);

	void onUpdate(StateChange change);

	void onExit(StateEvent event);

	@SuppressWarnings("unchecked")
    default <T extends StateListener> Class<T> listenerType() {
		return (Class<T>) this.getClass();
	}
}
