package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

/**
 * Action button of a {@link ModeToolbar}: sends the host the event its command names, with the button.
 */
class ActionListenerButton extends ToolbarButtonListener
{
	ActionListenerButton(ModeToolbar toolbar, DesktopHost context, String command, JButton button)
	{
		super(toolbar, context, command, button);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		DesktopHost ctx = context != null ? context : toolbar.getContext();
		if (ctx == null)
			return;
		for (PovEvent event : PovEvent.values())
		{
			if (event.name().equalsIgnoreCase(command))
			{
				ctx.dispatch(event, button);
				return;
			}
		}
		Log.logger.warn("no tool bar event named " + command);
	}
}
