package unnamed;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a new row, made by the panel's owner, on top of a {@link ScrollPanel}'s list.
 */
class ScrollPanelAction implements ActionListener
{
	private final ScrollPanel panel;

	ScrollPanelAction(ScrollPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.listPanel.add(panel.owner.createItem(), gbc, 0);
		panel.validate();
		panel.repaint();
	}
}
