package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Content panel of a {@link NumberInputDialog}: never smaller than the dialog's small size.
 */
class FormPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final NumberInputDialog dialog;

	FormPanel(NumberInputDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension size = super.getPreferredSize();
		Dimension min = getMinimumSize();
		return new Dimension(Math.max(size.width, min.width), Math.max(size.height, min.height));
	}

	@Override
	public Dimension getMinimumSize()
	{
		return dialog.messageLabel.getText().isEmpty() ? new Dimension(NumberInputDialog.smallSize.width, 0)
				: NumberInputDialog.smallSize;
	}
}
