package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows a hand cursor over the left one-touch button of a {@link ModeToolbar}'s split pane divider.
 */
class DividerLeftMouseListener extends MouseAdapter
{
	private final ModeToolbar toolbar;

	DividerLeftMouseListener(ModeToolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		if (toolbar.dividerLeftButton != null)
			toolbar.dividerLeftButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		if (toolbar.dividerLeftButton != null)
			toolbar.dividerLeftButton.setCursor(Cursor.getDefaultCursor());
	}
}
