package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Content panel of a {@link NumberListDialog}: never smaller than the dialog's minimum size.
 */
class DialogPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final NumberListDialog dialog;

	DialogPanel(NumberListDialog dialog)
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
		return dialog.label.getText().isEmpty() ? new Dimension(NumberListDialog.minimumSize.width, 0)
				: NumberListDialog.minimumSize;
	}
}
