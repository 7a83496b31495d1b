package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The right one-touch button of the split pane divider of a {@link ModeToolbar}: the side panel is
 * shown again; the button swaps with the other one.
 */
class DividerRightListener implements ActionListener
{
	private final ModeToolbar toolbar;
	private final AppContext2 context;
	private final String command;
	private final JButton button;

	DividerRightListener(ModeToolbar toolbar, AppContext2 context, String command, JButton button)
	{
		this.toolbar = toolbar;
		this.context = context;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ToolbarBase.setCollapsed(false);
		button.setVisible(false);
		if (toolbar.dividerLeftButton != null)
			toolbar.dividerLeftButton.setVisible(true);
		if (context != null)
			context.refresh(command);
	}
}
