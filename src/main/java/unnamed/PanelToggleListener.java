/*
 * Moves a given sub-panel out of or back into an EventPanel's options panel when a checkbox is
 * toggled, then revalidates and repaints the owner. The MigLayout constraint for a re-added panel
 * joins two decoded strings around the shared toggle counter minus one. The AtomicInteger is
 * passed in from outside and is only read here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener implements ActionListener {

	final EventPanel owner;
	/**
	 * Sub-panel that this listener removes from and re-adds to the options panel.
	 */
	private final JPanel panel;
	/**
	 * Shared counter read on each add; this class never changes it.
	 */
	private final AtomicInteger toggleCount;
	private static final String[] STRINGS;

	static {
		// Decodes the class's string table.
		String[] decoded = new String[2];
		decodeChunks("", 7, 70, decoded, 0);
		STRINGS = decoded;
	}

	PanelToggleListener(EventPanel owner, JPanel panel, AtomicInteger toggleCount) {
		this.owner = owner;
		this.panel = panel;
		this.toggleCount = toggleCount;
	}

	/**
	 * Splits {@code data} into length-prefixed chunks, unmasks each chunk and stores it in
	 * {@code target} from {@code count} on. Returns the next free slot.
	 */
	private static int decodeChunks(String data, int chunkLength, int seed, String[] target, int count) {
		int offset = 0;
		while (true) {
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(offset);
			offset++;
		}
	}

	/**
	 * Same repeating seven-value mask scheme as in the other listeners, with its own values.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 45;
		case 1:
			return 36;
		case 2:
			return 2;
		case 3:
			return 66;
		case 4:
			return 56;
		case 5:
			return 120;
		default:
			return 111;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int[] keys = ModelBuilder.getKeys();
		JCheckBox choiceBox = (JCheckBox) e.getSource();
		{
			// A selected box removes the panel; if ModelBuilder.getKeys() is null the handler
			// stops there, otherwise it falls through and adds the panel back.
			if (choiceBox.isSelected()) {
				owner.optionsPanel.remove(panel);
				if (keys == null) {
					owner.validate();
					// repaint(50) asks for a repaint within 50 milliseconds.
					owner.repaint(50);
					return;
				}
			}
			// Reached when the box is cleared, or when selected with keys present; a count of 3
			// puts 2 between the two strings.
			owner.optionsPanel.add(panel, STRINGS[0] + (toggleCount.get() - 1) + STRINGS[1]);
			owner.validate();
			owner.repaint(50);
		}
	}
}
