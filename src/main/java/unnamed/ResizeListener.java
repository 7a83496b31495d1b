package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the rows of a {@link StatusPanel} out again when the panel changes size.
 */
class ResizeListener extends ComponentAdapter
{
	private final StatusPanel panel;

	ResizeListener(StatusPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		panel.rebuild();
	}
}
