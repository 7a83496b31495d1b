package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Content panel of a number dialog: never smaller than its minimum size, which the subclass takes from its dialog.
 */
abstract class DialogMinimumPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		Dimension min = getMinimumSize();
		return new Dimension(Math.max(size.width, min.width), Math.max(size.height, min.height));
	}

	/** The dialog's full minimum size, or only its width when the dialog's message is empty. */
	static Dimension minimumFor(String message, Dimension full)
	{
		return message.isEmpty() ? new Dimension(full.width, 0) : full;
	}
}
