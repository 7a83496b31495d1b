/*
 * Builds the main panel by stacking a header, a toggle row, a footer and the shared editor
 * component in one MigLayout, with every layout constraint read from a static string table built
 * once when the class loads. The constructor hands the same DesktopHost to each child panel and
 * registers this panel and the host with the Editor singleton before adding the editor's
 * component. A later setContext call replaces the host in this panel and pushes it down to the
 * three child panels.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS = unpackStrings();
	private DesktopHost context;
	private HeaderPanel headerPanel;
	private ToggleFieldPanel togglePanel;
	private FooterPanel footerPanel;

	// Decodes the packed string table; every part after the first is preceded by its length
	private static String[] unpackStrings() {
		String[] table = new String[7];
		int count = unpack("", '$', 57, table, 0);
		unpack("", '\u001c', 37, table, count);
		return table;
	}

	/**
	 * Walks the packed text: the first part's length comes from firstLength, and each later length
	 * is the char just after the previous part. For example, with firstLength 3, chars 0 to 2 form
	 * part one and the char at position 3 gives part two's length. Returns the next free slot, so
	 * the second call appends after the first call's entries.
	 */
	private static int unpack(String packed, int firstLength, int xorKey, String[] table, int count) {
		int length = firstLength;
		int position = 0;
		while (true) {
			table[count++] = decode(packed.substring(position, position + length), xorKey);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decode(String part, int xorKey) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			// Each char is XORed with xorKey combined with a per-position value that repeats every
			// 7 chars, so index 8 reuses keyAt(1).
			chars[index] = (char) (chars[index] ^ (xorKey ^ keyAt(index % 7)));
			index++;
		} while (index < chars.length);
		// Interning returns the canonical String instance for equal text.
		return new String(chars).intern();
	}

	private static int keyAt(int position) {
		switch (position) {
		case 0:
			return 65;
		case 1:
			return 122;
		case 2:
			return 124;
		case 3:
			return 88;
		case 4:
			return 52;
		case 5:
			return 46;
		default:
			return 86;
		}
	}

	public HeaderPanel getHeaderPanel() {
		return headerPanel;
	}

	public ToggleFieldPanel getTogglePanel() {
		return togglePanel;
	}

	public FooterPanel getFooterPanel() {
		return footerPanel;
	}

	/**
	 * The child panels are created in the constructor, so the getters are non-null here once
	 * construction has finished.
	 */
	public void setContext(DesktopHost context) {
		this.context = context;
		getHeaderPanel().setContext(this.context);
		getTogglePanel().setContext(this.context);
		getFooterPanel().setContext(this.context);
	}

	public MainPanel2(DesktopHost context) {
		this.context = context;
		setLayout(new MigLayout(STRINGS[2], STRINGS[3], STRINGS[1]));

		// Header
		this.headerPanel = new HeaderPanel(this.context);
		add(this.headerPanel, STRINGS[4]);

		// Toggle Row
		this.togglePanel = new ToggleFieldPanel(this.context);
		add(this.togglePanel, STRINGS[6]);

		// Footer
		this.footerPanel = new FooterPanel(this.context);
		this.footerPanel.setBorder(null);
		add(this.footerPanel, STRINGS[5]);

		// Editor
		Editor editor = Editor.getInstance();
		editor.setMainPanel(this);
		editor.setContext(this.context);

		add(editor.getComponent(), STRINGS[0]);
	}
}
