package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Filters again on every key typed in a {@link FilterPanel}'s search field.
 */
class FilterKeyListener extends KeyAdapter
{
	private final FilterPanel panel;

	FilterKeyListener(FilterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() != KeyEvent.VK_ESCAPE)
			panel.onInputEdited();
	}
}
