package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Help button of a {@link SelectionFrame}: shows the frame's description, under the given topic.
 */
class ItemAction implements ActionListener
{
	private final SelectionFrame owner;
	private final String topic;

	ItemAction(SelectionFrame owner, String topic)
	{
		this.owner = owner;
		this.topic = topic;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JOptionPane.showMessageDialog(owner, owner.describe(), topic == null || topic.isEmpty() ? owner.getTitle() : topic,
				JOptionPane.INFORMATION_MESSAGE);
	}
}
