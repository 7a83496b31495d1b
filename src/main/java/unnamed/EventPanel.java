/*
 * Specialises RecordFrame to show an entry's Record list in a six-column table and to add new
 * records from a form. The constructor sets the titles of the name and dates panels, then calls
 * buildUi. buildDateRow lays out a field group, an active checkbox and buttons that open the start
 * and end pickers. Its add button builds a Record from these, appends it to the entry and adds the
 * matching table row. fillTable adds rows for records already present, in the column order given
 * by createHeaders.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Zone;
import net.miginfocom.swing.MigLayout;

/**
 * Lists the records of an entry and has a form for adding more.
 */
public class EventPanel extends RecordFrame {

	/**
	 * Display and layout texts decoded once by the static block and read by index.
	 */
	private static final String[] strings;

	static {
		// two encoded blobs; every chunk after the first of a blob is prefixed by its length
		String[] decoded = new String[27];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 3;
		int key = 11;
		boolean secondBlob = false;
		int[] mask = { 105, 87, 105, 48, 54, 60, 32 };
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each character is XORed with key ^ mask[index % 7], and the result is interned
				// and stored in order.
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character after a chunk gives the next chunk's length. The loop switches once to
			// the second blob with a new key, then stops.
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
			} else if (!secondBlob) {
				blob = "";
				blobLength = "".length();
				chunkLength = 19;
				key = 127;
				secondBlob = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	/**
	 * Create the frame.
	 */
	public EventPanel(final String title, final MainFrame mainFrame, final Entry entry) {
		super(title, mainFrame, entry);
		// The borders are set before buildUi so they are in place when the form is built.
		namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[24], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		datesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		buildUi();
	}

	@Override
	protected void buildDateRow() {
		final Zone z = entry.getContext().getZone();
		// Shared row counter that starts at 5. It goes to the field factory and the toggle
		// listener, and the layout constraints below read whatever value it holds after the
		// factory call.
		AtomicInteger x = new AtomicInteger(5);
		VectorFields re = FieldFactory.create(datesPanel, strings[1], strings[15], z, x);
		// Fields are cleared and made editable and required before the buttons are wired.
		re.reset();
		re.setEditable(true);
		re.setRequired(true);
		final JPanel spikePanel = new JPanel();
		spikePanel.setLayout(new MigLayout("", strings[6], strings[5]));
		JLabel saagLabel = new JLabel(strings[4]);
		datesPanel.add(saagLabel, new StringBuilder().append(strings[2]).append(x).append(strings[18]).toString());
		saagLabel.setToolTipText(buildCaption());
		activeBox = new JCheckBox(strings[20], true);
		datesPanel.add(activeBox, new StringBuilder().append(strings[3]).append(x).append(strings[11]).toString());
		// The toggle listener gets the picker-button panel and the same counter object, so it sees
		// later changes to it.
		activeBox.addActionListener(new PanelToggleListener(this, spikePanel, x));
		final JButton highWayButton = new JButton(strings[17]);
		highWayButton.addActionListener(event -> startPicker.setVisible(true));
		spikePanel.add(highWayButton, strings[14]);
		final JButton freewayButton = new JButton(strings[26]);
		freewayButton.addActionListener(event -> endPicker.setVisible(true));
		spikePanel.add(freewayButton, strings[9]);
		JButton cyclingButton = new JButton(strings[21]);
		cyclingButton.addActionListener(event -> {
			final String text = re.nameField.getText();
			final boolean active = activeBox.isSelected();
			final Date start = startPicker.getDate();
			final Date end = endPicker.getDate();
			final Zone selectedZone = re.zone;
			// The record number is one more than the current record count, so three records give
			// "4". The calendar's millis, the checkbox state and both picker dates fill the rest.
			Record r = new Record(String.valueOf(entry.getRecords().size() + 1),
					text, selectedZone, entry.getCalendar().getTimeInMillis(), active,
					start.getTime(), end.getTime());
			// The record goes into the entry first. A row with the same six values is then
			// appended, keeping the list and the table in step.
			entry.getRecords().add(r);
			tableModel.addRow(new Object[] { r.getNumber(), r.getText(),
					r.getZone().toString(),
					FieldFactory.format(r.getAmount()),
					DateFormats.format(new Date(r.getStart()), strings[25]),
					DateFormats.format(new Date(r.getEnd()), strings[25]) });
		});
		// Moves the counter two rows down before placing the add button, and the constraint uses
		// the new value twice; for example 5 becomes 7 and both slots read 7.
		x.set(x.get() + 2);
		datesPanel.add(cyclingButton, new StringBuilder().append(strings[23]).append(x).append(strings[0]).append(x).append(strings[11]).toString());
	}

	@Override
	protected Object[] createHeaders() {
		// Six column headers, one for each value in the rows added by fillTable and the add
		// button.
		return new Object[] { strings[19], strings[22],
				strings[7], strings[16], strings[13], strings[8] };
	}

	/**
	 * Adds a table row for each of the entry's records.
	 */
	@Override
	protected void fillTable() {
		if (entry.getRecords().size() > 0) {
			for (Record r : entry.getRecords()) {
				// Each record fills one row in header order: number, text, zone, formatted amount,
				// then the start and end dates.
				tableModel.addRow(new Object[] { r.getNumber(),
						r.getText(), r.getZone().toString(),
						FieldFactory.format(r.getAmount()),
						DateFormats.format(new Date(r.getStart()), strings[10]),
						DateFormats.format(new Date(r.getEnd()), strings[25]) });
			}
		}
	}

}
