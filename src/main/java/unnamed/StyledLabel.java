package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * Label whose text font is set as a whole style (family, style and size).
 */
class StyledLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	StyledLabel(String text)
	{
		super(text);
	}

	/** Sets the font and lays the label out again for its new size. */
	void applyFont(Font font)
	{
		setFont(font);
		revalidate();
		repaint();
	}
}
