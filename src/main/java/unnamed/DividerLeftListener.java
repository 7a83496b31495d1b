package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The left one-touch button of the split pane divider of a {@link ModeToolbar}: the side panel is
 * collapsed; the button swaps with the other one.
 */
class DividerLeftListener implements ActionListener
{
	private final ModeToolbar toolbar;
	private final AppContext2 context;
	private final String command;
	private final JButton button;

	DividerLeftListener(ModeToolbar toolbar, AppContext2 context, String command, JButton button)
	{
		this.toolbar = toolbar;
		this.context = context;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ToolbarBase.setCollapsed(true);
		button.setVisible(false);
		if (toolbar.dividerRightButton != null)
			toolbar.dividerRightButton.setVisible(true);
		if (context != null)
			context.refresh(command);
	}
}
