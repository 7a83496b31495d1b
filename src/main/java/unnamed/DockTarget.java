package unnamed;

import java.awt.Container;

/**
 * A view that can sit docked in the main window or float in a window of its own (see {@link ConfigStore#getDocks()}).
 */
public interface DockTarget
{
	/** The container the view is docked in; null while it floats. */
	Container getDockParent();

	void dock();

	void undock();
}
