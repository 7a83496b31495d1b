package unnamed;

import java.awt.Dimension;

/**
 * Content panel of a {@link NumberInputDialog}: never smaller than the dialog's small size.
 */
class FormPanel extends DialogMinimumPanel
{
	private static final long serialVersionUID = 1L;

	private final NumberInputDialog dialog;

	FormPanel(NumberInputDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return minimumFor(dialog.messageLabel.getText(), NumberInputDialog.smallSize);
	}
}
