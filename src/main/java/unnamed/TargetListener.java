package unnamed;

import java.util.EventListener;

/**
 * a listener to the attaching and detaching of targets
 */
public interface TargetListener extends EventListener {
	/**
	 * a target was attached
	 *
	 * @param holder the target that was attached
	 */
	void onAttached(TargetHolder holder);

	/**
	 * a target was detached
	 *
	 * @param holder the target that was detached
	 */
	void onDetached(TargetHolder holder);
}
