package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows a hand cursor over the right one-touch button of a {@link ModeToolbar}'s split pane divider.
 */
class DividerRightMouseListener extends MouseAdapter
{
	private final ModeToolbar toolbar;

	DividerRightMouseListener(ModeToolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		if (toolbar.dividerRightButton != null)
			toolbar.dividerRightButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		if (toolbar.dividerRightButton != null)
			toolbar.dividerRightButton.setCursor(Cursor.getDefaultCursor());
	}
}
