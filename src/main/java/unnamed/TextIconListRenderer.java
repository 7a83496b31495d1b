/*
 * Renders list rows whose values are String arrays as a left-aligned label: element 0 after a
 * fixed prefix as text, and a 16-pixel icon loaded from element 1, with a 10-pixel left inset. A
 * single label is reused for every row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class TextIconListRenderer extends JLabel implements ListCellRenderer<Object> {

	private static final long serialVersionUID = 1L;

	private static final String prefix;

	// decoded at class load
	static {
		// Uses the same XOR scheme as MainWindow2.decode, with key 94 and its own seven masks.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 3;
				break;
			case 3:
				mask = 36;
				break;
			case 4:
				mask = 11;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 40;
				break;
			}
			chars[index] = (char) (chars[index] ^ (94 ^ mask));
			index++;
		} while (index < chars.length);
		prefix = new String(chars).intern();
	}

	public TextIconListRenderer()
	{
		setHorizontalAlignment(LEFT);
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
	                                              boolean isSelected, boolean cellHasFocus) {

		// Any value that is not a String[] throws ClassCastException. A null value leaves the
		// previous row's text and icon in place, because the same label is reused.
		String[] item = (String[]) value;

		if (item != null) {
			setText(prefix + item[0]);
			setIcon(IconLoader.load("", item[1], 16));
		}

		Border b = new EmptyBorder(0, 10, 0, 0);
		setBorder(b);

		return this;
	}

}
