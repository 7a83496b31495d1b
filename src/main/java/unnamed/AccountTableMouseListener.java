/*
 * Handles mouse presses on an AccountWindow's account table. A press in the delete column asks for
 * confirmation, removes the row from the table model and the owner's group, and renumbers the
 * remaining fixes. A press in the update column opens a small editor frame for the selected
 * entry's amount. All dialog text, labels and layout constraints come from STRINGS, which
 * decodeChunks and mask fill once in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import geometry.Point3;

class AccountTableMouseListener implements MouseListener {

	/**
	 * Window whose table, table model, column-name map and group this listener reads and changes.
	 */
	final AccountWindow owner;
	/**
	 * Decoded strings used as dialog text, titles, labels and MigLayout constraints; each is
	 * addressed by its position in decoding order.
	 */
	private static final String[] STRINGS;

	static {
		// Decodes the class's string table, which is stored in two masked parts.
		String[] decoded = new String[27];
		// The first call fills slots from 0 and returns the next free slot, so the second call
		// appends its strings right after without overwriting.
		int count = decodeChunks("", 7, 112, decoded, 0);
		decodeChunks("", 5, 59, decoded, count);
		STRINGS = decoded;
	}

	AccountTableMouseListener(AccountWindow owner) {
		this.owner = owner;
	}

	/**
	 * Splits {@code data} into length-prefixed chunks, unmasks each chunk and stores it in
	 * {@code target} from {@code count} on. Returns the next free slot.
	 */
	private static int decodeChunks(String data, int chunkLength, int seed, String[] target, int count) {
		int offset = 0;
		while (true) {
			// The first chunk's length comes from the chunkLength argument; each later chunk's
			// length is the char stored just before that chunk.
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with seed XOR a position mask; the mask repeats every seven
				// chars, so index 8 uses the same value as index 1.
				chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			offset += chunkLength;
			// Stops once offset reaches the end of data; target must have room for every chunk, or
			// the store above throws ArrayIndexOutOfBoundsException.
			if (offset >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(offset);
			offset++;
		}
	}

	/**
	 * Index is never negative here, so index % 7 is always 0 to 6 and one of the seven fixed
	 * values is returned.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 17;
		case 1:
			return 67;
		case 2:
			return 122;
		case 3:
			return 68;
		case 4:
			return 81;
		case 5:
			return 54;
		default:
			return 55;
		}
	}

	/**
	 * Only presses are acted on; release, click, enter and exit do nothing.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Handle[] handles = ModelManager.getHandles();
		Point3 point = new Point3(e.getX(), e.getY());
		// The right button always goes on; the left button goes on only when
		// ModelManager.getHandles() returns null; any other button is ignored.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (handles == null)
				break;
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		// Row and column come from the table's current selection, not from the pressed
		// coordinates.
		int rowIndex = owner.table.getSelectedRow();
		int columnIndex = owner.table.getSelectedColumn();
		{
			// The selected row is used directly as a position in owner.group.items, so table rows
			// and group items must stay in the same order.
			Fix entry = owner.group.items.get(rowIndex);
			// Comparing the int column with this Integer unboxes it, so the column name must be
			// present in columnIndexes.
			Integer delete = owner.columnIndexes.get(STRINGS[5]);
			if (columnIndex == delete) {
				if (JOptionPane.showConfirmDialog(owner,
						STRINGS[22],
						STRINGS[7],
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The row leaves both the view and the group so later row positions still line
					// up with item positions.
					owner.tableModel.removeRow(rowIndex);
					owner.group.remove(entry);
					// Renumbers every remaining fix from 0 and writes the same number into column
					// 0; after deleting row 1 of three, the old row 2 becomes 1.
					int n = 0;
					Iterator iterator = owner.group.getFixes().iterator();
					// without handles the first element is taken before any hasNext check
					boolean checkNext = handles != null;
					while (!checkNext || iterator.hasNext()) {
						((Fix) iterator.next()).setIndex(n);
						owner.tableModel.setValueAt(n, n, 0);
						n++;
						checkNext = true;
					}
					// With handles present the handler stops after a deletion; without them it
					// goes on to the update-column check.
					if (handles != null) {
						return;
					}
				} else {
					// Declining the confirmation ends the handler with nothing changed.
					return;
				}
			}
			Integer update = owner.columnIndexes.get(STRINGS[25]);
			if (columnIndex == update) {
				// A new editor frame is built on each press in the update column.
				JFrame editor = new JFrame(STRINGS[16]);
				JPanel mainPanel = new JPanel();
				JPanel formPanel = new JPanel();
				mainPanel.add(formPanel, STRINGS[26]);
				formPanel.setLayout(new MigLayout("", STRINGS[11], STRINGS[12]));
				formPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
						STRINGS[21],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
				JLabel amountLabel = new JLabel(STRINGS[13]);
				formPanel.add(amountLabel, STRINGS[20]);
				// RecordFactory.unitFor picks a display unit, and dividing by
				// DurationUnit.scale(1, unit) expresses the stored long in it; if that scale is
				// 60, an amount of 120 shows as 2.0.
				long amount = entry.getAmount();
				DurationUnit currency = RecordFactory.unitFor(amount);
				double value = amount / DurationUnit.scale(1, currency);
				JTextField valueField = new JTextField();
				valueField.setText("" + value);
				valueField.setColumns(10);
				formPanel.add(valueField, STRINGS[6]);
				// The unit combo lists every DurationUnit and starts on the display unit, so an
				// unchanged commit uses the same scale.
				JComboBox<DurationUnit> unitCombo = new JComboBox<>(DurationUnit.values());
				unitCombo.setSelectedItem(currency);
				formPanel.add(unitCombo, STRINGS[18]);
				String[] options = {
						STRINGS[2], STRINGS[0], STRINGS[17]
				};
				JComboBox<String> updateCombo = new JComboBox<>(options);
				formPanel.add(updateCombo, STRINGS[4]);
				JPanel actionPanel = new JPanel();
				mainPanel.add(actionPanel, STRINGS[14]);
				JButton commitButton = new JButton(STRINGS[10]);
				commitButton.addActionListener(event -> {
					// Non-numeric text makes parseDouble throw, leaving the entry, the table and
					// the frame unchanged.
					double scaleValue = Double.parseDouble(valueField.getText());
					Handle[] latestHandles = ModelManager.getHandles();
					DurationUnit unit = (DurationUnit) unitCombo.getSelectedItem();
					// Casting to long drops any fraction left after scaling, rounding toward zero.
					long amt = (long) DurationUnit.scale(scaleValue, unit);
					String choice = (String) updateCombo.getSelectedItem();
					long result = 0;
					// The three modes set the amount to the typed value, add it, or subtract it;
					// with handles present, a matching branch writes, hides the frame and returns
					// at once.
					if (choice.equals(STRINGS[3])) {
						result = amt;
						if (latestHandles != null) {
							entry.setAmount(result);
							owner.tableModel.setValueAt(RecordFactory.format(result),
									rowIndex, columnIndex);
							editor.setVisible(false);
							return;
						}
					}
					if (choice.equals(STRINGS[15])) {
						result = amt + entry.getAmount();
						if (latestHandles != null) {
							entry.setAmount(result);
							owner.tableModel.setValueAt(RecordFactory.format(result),
									rowIndex, columnIndex);
							editor.setVisible(false);
							return;
						}
					}
					if (choice.equals(STRINGS[23])) {
						result = entry.getAmount() - amt;
					}
					// Reached without handles; result holds the value from the branch that
					// matched, or 0 if none did.
					entry.setAmount(result);
					owner.tableModel.setValueAt(RecordFactory.format(result),
							rowIndex, columnIndex);
					editor.setVisible(false);
				});
				actionPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[9]));
				actionPanel.add(commitButton, STRINGS[8]);
				JButton cancelButton = new JButton(STRINGS[1]);
				// Cancel only hides the frame; the entry is left untouched.
				cancelButton.addActionListener(event -> editor.setVisible(false));
				actionPanel.add(cancelButton, STRINGS[19]);
				editor.setAlwaysOnTop(true);
				// setLocationRelativeTo(null) then centres the frame on screen, so only the 450 by
				// 200 size from setBounds stays in effect.
				editor.setBounds(100, 100, 450, 200);
				editor.add(mainPanel);
				editor.setLocationRelativeTo(null);
				// Closing through the window decoration disposes the frame, while commit and
				// cancel only hide it.
				editor.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				editor.setVisible(true);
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
