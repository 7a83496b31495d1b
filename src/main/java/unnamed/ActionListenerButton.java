package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Action button of a {@link ModeToolbar}: sends the host the event its command names, with the button.
 */
class ActionListenerButton implements ActionListener
{
	private final ModeToolbar toolbar;
	private final AppContext2 context;
	private final String command;
	private final JButton button;

	ActionListenerButton(ModeToolbar toolbar, AppContext2 context, String command, JButton button)
	{
		this.toolbar = toolbar;
		this.context = context;
		this.command = command;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		AppContext2 ctx = context != null ? context : toolbar.getContext();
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
