package unnamed;

import java.awt.Dimension;

/**
 * Content panel of a {@link NumberListDialog}: never smaller than the dialog's minimum size.
 */
class DialogPanel extends DialogMinimumPanel
{
	private static final long serialVersionUID = 1L;

	private final NumberListDialog dialog;

	DialogPanel(NumberListDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public Dimension getMinimumSize()
	{
		return minimumFor(dialog.label.getText(), NumberListDialog.minimumSize);
	}
}
