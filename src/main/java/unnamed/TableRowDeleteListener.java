/*
 * Deletes a row from a SelectionFrame's table after a yes/no confirmation, but only when the
 * selected cell is in column 0. That cell's name is looked up in owner.group. The entry found is
 * then removed from owner.items, and the row is removed from the table model. The confirmation
 * text comes from STRINGS, which decodeChunks fills once in the static initializer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point3;

class TableRowDeleteListener implements MouseListener {

	final SelectionFrame owner;
	/**
	 * Index 0 is the confirmation message and index 1 its title, in the order
	 * JOptionPane.showConfirmDialog takes them.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the class's string table.
		String[] decoded = new String[2];
		decodeChunks("", 34, 12, decoded, 0);
		STRINGS = decoded;
	}

	TableRowDeleteListener(SelectionFrame owner) {
		this.owner = owner;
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
				// Each char is XORed with seed XOR a mask that repeats every seven positions.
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
	 * Index is never negative here, so one of the seven fixed values is always returned.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 75;
		case 1:
			return 23;
		case 2:
			return 24;
		case 3:
			return 78;
		case 4:
			return 51;
		case 5:
			return 84;
		default:
			return 59;
		}
	}

	/**
	 * Only presses are acted on; the other mouse callbacks do nothing.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int[] keys = ModelBuilder.getKeys();
		Point3 point = new Point3(e.getX(), e.getY());
		// The right button always goes on; the left button goes on only when
		// ModelBuilder.getKeys() returns non-null; other buttons are ignored.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (keys != null)
				break;
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		// Row and column come from the table's selection, not from the pressed point.
		int row = owner.table.getSelectedRow();
		int col = owner.table.getSelectedColumn();
		if (col == 0) {
			// Column 0 must hold a String name, which is the key for the group lookup.
			String name = (String) owner.tableModel.getValueAt(row, col);
			// The entry is looked up before the dialog, while the row is still in the model.
			Placement entry = owner.group.findEntry(name);
			if (JOptionPane.showConfirmDialog(owner,
					STRINGS[0],
					STRINGS[1],
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				owner.tableModel.removeRow(row);
				// The entry found through owner.group is removed from owner.items, after its row
				// leaves the table.
				owner.items.remove(entry);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
