package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * The right one-touch button of the split pane divider of a {@link ModeToolbar}: the side panel is
 * shown again; the button swaps with the other one.
 */
class DividerRightListener extends ToolbarButtonListener
{
	DividerRightListener(ModeToolbar toolbar, DesktopHost context, String command, JButton button)
	{
		super(toolbar, context, command, button);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		swapDivider(false);
	}
}
