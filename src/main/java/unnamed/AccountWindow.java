/*
 * Swing window for creating or editing one Trip: a name field, an entry form for a single Fix
 * (display position, heading, tag, duration, note), a table of the trip's fixes, and save, cancel
 * and info buttons. The constructor builds every component and wires the button listeners, which
 * share the `group` and `tableModel` fields. The add button turns the form into a Fix on `group`
 * and a matching table row. The save button renames and saves the trip, then adds a new trip to
 * the project or saves an existing one. Labels and MigLayout constraints are all looked up in
 * STRINGS, which the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class AccountWindow extends JFrame implements KeyHandler, MouseListener {

	private JPanel panel;
	private JTextField textField_1;
	JTable table;
	/**
	 * May be null. getGroups dereferences it, so any code that calls getGroups needs a project set
	 * first.
	 */
	private MeasuringProjectStore project = null;
	DefaultTableModel tableModel;
	/**
	 * The trip being edited. The constructor replaces null with a fresh Trip, so the listeners can
	 * rely on it being non-null.
	 */
	Trip group = null;
	/**
	 * Maps each column header to its position. It is filled in the constructor before the table
	 * model is built. Equal headers would keep only the last index.
	 */
	HashMap<String, Integer> columnIndexes = new HashMap<>();
	private static final String[] STRINGS;

	static {
		// Entries are stored in order of decoding, one per chunk, through the running `count`.
		String[] decoded = new String[91];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first chunk's length is set here. Each later length is read from the character
		// that follows the previous chunk.
		int chunkLength = '\u0012';
		int position = -1;
		int key = 26;
		boolean lastBlock = false;
		// two encoded blocks, each a run of length-prefixed chunks
		while (true) {
			// The increment steps over the length character, so the substring starts at the chunk
			// itself. It also turns the starting -1 into index 0.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters and is combined with the per-block key,
				// so one character value decodes differently at different positions.
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 85;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 2;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 96;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// A character remains after the chunk, so it is the next chunk's length.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// When the first block is used up, the state is reset for the second block with its
			// own first chunk length and key. `lastBlock` makes the loop stop after that block.
			data = "";
			dataLength = data.length();
			chunkLength = '<';
			position = -1;
			key = 119;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new NoOpRunnableB());
	}

	public MeasuringProjectStore getProject() {
		return project;
	}

	public void setProject(MeasuringProjectStore project) {
		this.project = project;
	}

	public ArrayList<Trip> getGroups() {
		return project.getTrips();
	}

	/**
	 * Create the frame.
	 */
	public AccountWindow(MeasuringProjectStore project, Trip account) {
		// The pool is read before the constructor may install one below. The save handler later
		// reads it again, at click time.
		ObservableNode[] nodePool = ObservableNode.getPool();
		this.project = project;
		this.group = account;

		setAlwaysOnTop(true);
		String description = "";
		String name;
		// Example: with 4 existing trips, the new trip gets number 5 and a name ending in "5". A
		// null trip list gives number 1.
		if (group == null) {
			name = STRINGS[42] + ((getGroups() != null ? getGroups().size() : 0) + 1);
			int n = 1 + (getGroups() != null ? getGroups().size() : 0);
			group = new Trip(project, n, name);
		}
		setTitle((account == null ? STRINGS[71] : STRINGS[15]) + STRINGS[33]);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(500, 700));

		panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(panel);
		panel.setLayout(new MigLayout("", STRINGS[81], STRINGS[22]));

		// Refreshes the project each time the window gains focus, after one immediate refresh when
		// a project is set.
		addWindowFocusListener(new StoreRefreshListener(this, project));

		if (project != null) (project).refresh();

		JPanel panel_1 = new JPanel();
		panel_1.setLayout(new MigLayout("", STRINGS[66], STRINGS[74]));
		panel_1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[28],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JPanel panel_4 = new JPanel();
		panel_4.setLayout(new MigLayout("", STRINGS[66], STRINGS[47]));

		panel_4.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[3],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(panel_1, STRINGS[31]);
		panel.add(panel_4, STRINGS[45]);

		JLabel lblName = new JLabel(STRINGS[77]);
		panel_1.add(lblName, STRINGS[82]);

		JTextField nameField = new JTextField();
		nameField.setText(group.getName());
		panel_1.add(nameField, STRINGS[83]);
		nameField.setColumns(10);
		JLabel lblNewLabel = new JLabel(STRINGS[29]);
		panel_4.add(lblNewLabel, STRINGS[82]);

		JTextField x = new JTextField();
		x.setText("");
		x.setColumns(10);
		panel_4.add(x, STRINGS[75]);

		JTextField y = new JTextField();
		y.setText("");
		y.setColumns(10);
		panel_4.add(y, STRINGS[11]);

		JTextField z = new JTextField();
		z.setText("");
		z.setColumns(10);
		panel_4.add(z, STRINGS[41]);

		JLabel lblNewLabel_1 = new JLabel(STRINGS[43]);
		panel_4.add(lblNewLabel_1, STRINGS[90]);

		JTextField heading = new JTextField();
		heading.setText("");
		heading.setColumns(10);
		panel_4.add(heading, STRINGS[44]);

		// All three tag choices are empty. The add handler resets the selection to "" after each
		// fix.
		String[] columnNames = new String[] { "", "", "" };


		JComboBox tag = new JComboBox(columnNames);
		panel_4.add(tag, STRINGS[26]);

		JLabel lblNewLabel_2 = new JLabel(STRINGS[34]);
		panel_4.add(lblNewLabel_2, STRINGS[58]);

		JTextField duration = new JTextField();
		duration.setText("");
		duration.setColumns(10);
		panel_4.add(duration, STRINGS[84]);

		JComboBox<DurationUnit> durationUnits = new JComboBox(DurationUnit.values());
		durationUnits.setSelectedItem(DurationUnit.SECONDS);
		panel_4.add(durationUnits, STRINGS[12]);

		JLabel lblNewLabel_4 = new JLabel(STRINGS[20]);
		panel_4.add(lblNewLabel_4, STRINGS[21]);

		JTextField fNote = new JTextField();
		fNote.setText("");
		fNote.setColumns(10);
		panel_4.add(fNote, STRINGS[85]);

		JButton btnNewButton = new JButton(STRINGS[48]);
		// Parsing comes before addFix. An empty or non-numeric field throws NumberFormatException,
		// so nothing is added and the form keeps its text.
		btnNewButton.addActionListener(e -> {

			// The fix number follows the table row count: with 3 rows, the new fix is number 4.
			int rowNumber = tableModel.getRowCount() + 1;

			double vx = Double.parseDouble(x.getText());
			double vy = Double.parseDouble(y.getText());
			double vz = Double.parseDouble(z.getText());
			// The Fix stores converted coordinates, while the row shows the values as typed.
			Vector3 vector = MatrixFactory.fromDisplayCoordinates(vx, vy, vz);
			double vheading = Double.parseDouble(heading.getText());
			// Degrees to radians, narrowed to float: 90 becomes about 1.5708.
			float dheading = (float) (vheading * Math.PI / 180);
			String tagstr = (String) tag.getSelectedItem();

			double dur = Double.parseDouble(duration.getText());
			DurationUnit value = (DurationUnit) durationUnits.getSelectedItem();
			// The converted duration is cast to long, so any fractional part is dropped.
			long durration = (long) DurationUnit.convert(dur, value);
			String note = fNote.getText();
			Fix account2 = new Fix(rowNumber,
					group, (float) vector.x, (float) vector.y, (float) vector.z, dheading, tagstr, durration,
					note);
			group.addFix(account2);
			// Values follow the header order of columnNames2.
			Object[] rowData = new Object[] { rowNumber, vx, vy, vz, vheading, tagstr,
					RecordFactory.formatDuration(durration), note };
			tableModel.addRow(rowData);

			x.setText("");
			y.setText("");
			z.setText("");
			heading.setText("");
			tag.setSelectedItem("");
			duration.setText("");
			durationUnits.setSelectedItem(DurationUnit.SECONDS);
			fNote.setText("");
		});
		panel_4.add(btnNewButton, STRINGS[23]);

		JSeparator separator = new JSeparator();
		panel_4.add(separator, STRINGS[87]);

		JSeparator separator_1 = new JSeparator();
		panel_4.add(separator_1, STRINGS[0]);

		JPanel panel_3 = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		panel_3.setLayout(new MigLayout("", STRINGS[66], STRINGS[47]));
		panel_3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[57],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel_3.add(scrollPane, STRINGS[55]);

		panel.add(panel_3, STRINGS[5]);

		Object[] columnNames2 = new Object[] { STRINGS[6], STRINGS[1], STRINGS[86], STRINGS[36], STRINGS[16],
				STRINGS[78], STRINGS[51], STRINGS[88] };
		// Installs a three-slot pool when none exists. The save handler's saveTrip call for a new
		// trip depends on the pool being null at click time.
		if (nodePool == null) {
			ObservableNode.setPool(new ObservableNode[3]);
		}
		for (int i = 0; i < columnNames2.length; i++) {
			columnIndexes.put(columnNames2[i].toString(), i);
		}
		tableModel = new FixTableModel(this, null, columnNames2);

		// Existing fixes are converted back to display coordinates and degrees, so loaded rows use
		// the same units as typed ones. A stored 1.5708 shows as about 90.
		if (group.getFixes().size() > 0) {
			Iterator<Fix> i = group.getFixes().iterator();
			while (i.hasNext()) {
				Fix account2 = i.next();

				Vector3 a2 = MatrixFactory.toDisplayCoordinates(account2.getPosition().x, account2.getPosition().y,
						account2.getPosition().z);
				String tag2 = account2.getTag();
				double heading2 = account2.getHeading();
				Object[] rowData = new Object[] { account2.getNumber(), a2.x, a2.y, a2.z,
						heading2 * 180 / Math.PI, tag2, RecordFactory.formatDuration(account2.getDuration()),
						account2.getNote() };
				tableModel.addRow(rowData);
			}
		}

		// The table is created after the model holds all loaded rows.
		table = new FixTable(this, tableModel);

		scrollPane.setViewportView(table);
		table.addMouseListener(new AccountTableMouseListener(this));

		JPanel panel_2 = new JPanel();
		panel.add(panel_2, STRINGS[73]);

		JButton btnNewButton_1 = new JButton(account == null ? STRINGS[72] : STRINGS[76]);
		btnNewButton_1.addActionListener(e -> {
			ObservableNode[] storePool = ObservableNode.getPool();

			// For a trip with no fixes, only an explicit No (value 1) cancels the save. Closing
			// the dialog returns -1 and the save goes ahead.
			if (group.getFixes().size() == 0) {
				int n = JOptionPane.showConfirmDialog(this,
						STRINGS[17] + (account == null ? STRINGS[80] : STRINGS[24]) + STRINGS[18],
						(account == null ? STRINGS[14] : STRINGS[67]) + STRINGS[49], JOptionPane.YES_NO_OPTION);
				if (n == 1) {
					return;
				}
			}
			// The name is always taken from the field, even when it is unchanged.
			group.setName(nameField.getText());
			// Only UncheckedIOException is caught. It shows the message and keeps the window open,
			// with the trip not added to the project.
			try {
				group.save();
			} catch (java.io.UncheckedIOException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A new trip joins the project only when the trip list is non-null. An edited trip is
			// saved through the project directly.
			if (account == null) {
				if (getGroups() != null) {
					project.addTrip(group);
					if (storePool == null) {
						this.project.saveTrip(group);
					}
				}
			} else {
				this.project.saveTrip(group);
			}

			// The window is hidden, not disposed. Cancel hides it too, and fixes already added to
			// `group` stay on that object.
			setVisible(false);
		});
		panel_2.setLayout(new MigLayout("", STRINGS[30], STRINGS[27]));

		panel_2.add(btnNewButton_1, STRINGS[35]);

		JButton btnNewButton_2 = new JButton(STRINGS[59]);
		btnNewButton_2.addActionListener(e -> setVisible(false));
		panel_2.add(btnNewButton_2, STRINGS[52]);

		String infoText = "";
		String infoText_en = "";
		String key = STRINGS[32];
		String svgIcon = key;
		String iconName_dark = key;
		String iconName = key;
		String iconHover = STRINGS[38];
		String caption = null;
		String cookies = null;
		// The info button's message carries the text from buildDescription, built once when the
		// window is created.
		Messages cookies1 = new Messages(cookies, buildDescription());
		JButton btnInformation = ButtonFactory.createButton(null, key, svgIcon, iconName_dark, iconName,
				iconHover, caption, new InfoButtonListener(this, ""), cookies1, 32);
		btnInformation.setSelected(false);
		panel_2.add(btnInformation, STRINGS[8]);

	}

	/**
	 * Concatenates fixed table entries in order. The shortcut part is wrapped in entries 64 and 61
	 * whenever entry 70 is non-null. Entry 65 is reused three times.
	 */
	public String buildDescription() {
		String shortcutsTxt = STRINGS[70];
		String text = STRINGS[19] + STRINGS[4];

		if (shortcutsTxt != null) {
			text += STRINGS[64] + shortcutsTxt + STRINGS[61];
		}

		text += STRINGS[53];
		text += STRINGS[37];
		text += STRINGS[2];
		text += STRINGS[62];
		text += STRINGS[68];
		text += STRINGS[40];
		text += STRINGS[79];
		text += STRINGS[65];
		text += STRINGS[9];
		text += STRINGS[39];
		text += STRINGS[89];
		text += STRINGS[10];
		text += STRINGS[65];
		text += STRINGS[46];
		text += STRINGS[69];
		text += STRINGS[63];
		text += STRINGS[7];
		text += STRINGS[56];
		text += STRINGS[60];
		text += STRINGS[13];
		text += STRINGS[25];
		text += STRINGS[65];
		text += STRINGS[50];
		text += STRINGS[54];

		return text;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:

		}

		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
