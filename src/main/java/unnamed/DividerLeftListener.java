package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * The left one-touch button of the split pane divider of a {@link ModeToolbar}: the side panel is
 * collapsed; the button swaps with the other one.
 */
class DividerLeftListener extends ToolbarButtonListener
{
	DividerLeftListener(ModeToolbar toolbar, DesktopHost context, String command, JButton button)
	{
		super(toolbar, context, command, button);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		swapDivider(true);
	}
}
