package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Listener of a button of a {@link ModeToolbar}: holds the tool bar, the host context, the command the button names
 * and the button itself.
 */
abstract class ToolbarButtonListener implements ActionListener
{
	final ModeToolbar toolbar;
	final DesktopHost context;
	final String command;
	final JButton button;

	ToolbarButtonListener(ModeToolbar toolbar, DesktopHost context, String command, JButton button)
	{
		this.toolbar = toolbar;
		this.context = context;
		this.command = command;
		this.button = button;
	}

	/**
	 * A one-touch button of the split pane divider was pressed: the side panel is collapsed (or shown again), this
	 * button is hidden and the other one shown; the host refreshes.
	 */
	void swapDivider(boolean collapsed)
	{
		ToolbarBase.setCollapsed(collapsed);
		button.setVisible(false);
		JButton other = collapsed ? toolbar.dividerRightButton : toolbar.dividerLeftButton;
		if (other != null)
			other.setVisible(true);
		if (context != null)
			context.refresh(command);
	}
}
