/*
 * Shows a Swing window for the entries of one StructureKeyframe. The constructor only lays out a
 * scrollable main panel with three titled group panels and an empty button panel, so refresh()
 * must be called afterwards to add the input fields, date controls, entry table and buttons. The
 * add-record button reads the description field, the checkbox and both date pickers. It appends a
 * new Entry to the source's entry list and adds a matching row to the shared table model. Every
 * label, column name and MigLayout constraint comes from a static string table, which a static
 * initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RecordFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel mainPanel;
	private JTextField nameField;
	protected JTable table;
	/**
	 * Taken from the provider in the constructor; the settings window and the household list are
	 * both reached through it.
	 */
	protected HouseholdController dataModel = null;
	protected AppWindow settings = null;
	protected HashMap<String, StructureKeyframe> itemsByName = new HashMap<String, StructureKeyframe>();
	protected JComboBox typeCombo;
	protected JTextField titleField;
	/**
	 * Both pickers are created in the constructor and shown only from buttons added by
	 * buildDateFields; the add-record handler reads their current dates.
	 */
	protected DateTimeDialog fromPicker;
	protected DateTimeDialog toPicker;
	protected JTextField descriptionField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel firstGroupPanel;
	protected JPanel secondGroupPanel;
	protected JPanel thirdGroupPanel;
	protected DefaultTableModel tableModel;
	protected JScrollPane scrollPane;
	protected MainWindow provider;
	protected Household household;
	protected StructureKeyframe source;
	protected JPanel groupsPanel;
	private JScrollPane rootScroll;
	protected JCheckBox selectedCheck;
	/**
	 * The static initializer sets this to a non-null value before any constructor runs; the
	 * constructor seeds the date pickers from the household only while it is non-null.
	 */
	private static String currentKey;
	private static int[] keys;
	/**
	 * Filled once by the static initializer and read by fixed index everywhere; it has 73 slots,
	 * so every index used must stay below 73.
	 */
	private static final String[] strings;

	// Decodes the encrypted string table; it is stored in two blocks of length-prefixed chunks.
	static {
		// pos starts at -1 and is pre-incremented, so a block's first chunk begins at 0 with the
		// fixed length set below. After each chunk, the single character at pos gives the next
		// chunk's length, and the next pre-increment skips it. For example, with a first length of
		// 6, characters 0 to 5 form chunk one, character 6 holds the length n, and characters 7 to
		// 6+n form chunk two.
		String[] decoded = new String[73];
		int count = 0;
		setCurrentKey("");
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int pos = -1;
		while (true) {
			pos++;
			// First-block chunks use key 127 and fill slots from 0 upward; the second block
			// continues at the slot count reached here and uses key 73.
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 127);
			pos += chunkLength;
			if (pos >= dataLength)
				break;
			chunkLength = data.charAt(pos);
		}
		data = "";
		dataLength = "".length();
		chunkLength = 19;
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 73);
			pos += chunkLength;
			if (pos >= dataLength)
				break;
			chunkLength = data.charAt(pos);
		}
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs MainLauncher on the Swing event dispatch thread.
		EventQueue.invokeLater(new MainLauncher());
	}

	public HouseholdController getDataModel() {
		return dataModel;
	}

	public void setDataModel(HouseholdController dataModel) {
		this.dataModel = dataModel;
	}

	public HashMap<String, StructureKeyframe> getItemsByName() {
		return itemsByName;
	}

	/**
	 * Reads the households from the controller on each call.
	 */
	public List<Household> getRecords() {
		return dataModel.getHouseholds();
	}

	/**
	 * Creates the frame.
	 */
	public RecordFrame(String title, MainWindow provider,final StructureKeyframe source) {

		this.provider = provider;
		// The controller must be set before settings, because settings is fetched through it.
		this.dataModel = this.provider.getController();
		String key = getCurrentKey();
		settings = this.dataModel.getAppWindow();
		this.source = source;
		// A null source leaves household null, so both pickers start without a preset date.
		if (this.source != null) {
			this.household = this.source.getParent();
		}
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		mainPanel = new JPanel();
		rootScroll = new JScrollPane(mainPanel);
		// The scroll pane becomes the content pane, so content larger than the 450 by 300 bounds
		// can be scrolled.
		setContentPane(rootScroll);
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new MigLayout("", strings[63], strings[42]));
		// The pickers are seeded with the household calendar's current time only when both a
		// household and a current key exist. The leading 2 is passed unchanged in both branches.
		if (household == null || key == null) {
			fromPicker = new DateTimeDialog(2, false);
			toPicker = new DateTimeDialog(2, false);
		} else {
			fromPicker = new DateTimeDialog(2, household.getCalendar().getTime(), false);
			toPicker = new DateTimeDialog(2, household.getCalendar().getTime(), false);
		}
		groupsPanel = new JPanel();
		mainPanel.add(groupsPanel, strings[9]);
		groupsPanel.setLayout(new MigLayout("", strings[63], strings[18]));
		firstGroupPanel = new JPanel();
		firstGroupPanel.setLayout(new MigLayout("", strings[63], strings[18]));
		firstGroupPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[39],
				TitledBorder.CENTER,
				TitledBorder.TOP,
				null, null));
		groupsPanel.add(firstGroupPanel, strings[20]);
		secondGroupPanel = new JPanel();
		secondGroupPanel
				.setLayout(new MigLayout("", strings[63], strings[18]));
		secondGroupPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[66],
				TitledBorder.CENTER,
				TitledBorder.TOP,
				null, null));
		groupsPanel.add(secondGroupPanel, strings[31]);
		thirdGroupPanel = new JPanel();
		thirdGroupPanel.setLayout(new MigLayout("", strings[63], strings[18]));
		thirdGroupPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[54],
				TitledBorder.CENTER,
				TitledBorder.TOP,
				null, null));
		// The table's scroll pane sits in the third group, so buildTable only has to set its
		// viewport.
		scrollPane = new JScrollPane();
		thirdGroupPanel.add(scrollPane, strings[20]);
		groupsPanel.add(thirdGroupPanel, strings[70]);
		// buttonPanel is added again in buildButtons; Swing moves a component that is already in a
		// container, so that later constraint replaces this one.
		buttonPanel.setLayout(new MigLayout("", strings[1], strings[0]));
		mainPanel.add(buttonPanel, strings[38]);
		RecordFocusLinker focusRefresher = new RecordFocusLinker(this);
		this.addWindowFocusListener(focusRefresher);
		validate();
		// Requests a repaint within 50 milliseconds, after the layout has been validated.
		repaint(50);
	}

	/**
	 * Each call adds a new set of components and replaces the field references. Because fillTable
	 * dereferences source, refresh needs a non-null source.
	 */
	public void refresh() {
		initFields();
		buildButtons();
	}

	protected void initFields() {
		buildInputFields();
		buildDateFields();
		buildTable();
	}

	protected void buildInputFields() {
		JLabel label = new JLabel(strings[30]);
		firstGroupPanel.add(label, strings[52]);
		titleField = new JTextField();
		titleField.setText(source != null ? source.getName() : "");
		firstGroupPanel.add(titleField, strings[49]);
		titleField.setColumns(10);

	}

	protected void buildDateFields() {
		JLabel label_1 = new JLabel(strings[26]);
		secondGroupPanel.add(label_1, strings[43]);
		descriptionField = new JTextField();
		descriptionField.setText("");
		secondGroupPanel.add(descriptionField, strings[29]);
		descriptionField.setColumns(10);
		// checkGroup holds the from and to buttons and is passed, with this frame, to PanelToggle,
		// which the checkbox triggers; this method does not add checkGroup to secondGroupPanel
		// itself.
		final JPanel checkGroup = new JPanel();
		checkGroup
				.setLayout(new MigLayout("", strings[2], strings[23]));
		JLabel label_2 = new JLabel(strings[3]);
		secondGroupPanel.add(label_2, strings[51]);
		// Starts checked, so a new entry is added with addToBudget true unless the user unticks
		// it.
		selectedCheck = new JCheckBox(strings[56], true);
		secondGroupPanel.add(selectedCheck, strings[13]);
		selectedCheck.addActionListener(new PanelToggle(this, checkGroup));
		JButton fromButton = new JButton(strings[6]);
		fromButton.addActionListener(event -> {
			fromPicker.setVisible(true);
		});
		checkGroup.add(fromButton, strings[24]);
		JButton toButton = new JButton(strings[47]);
		toButton.addActionListener(event -> {
			toPicker.setVisible(true);
		});
		checkGroup.add(toButton, strings[57]);
		JButton addRecord = new JButton(strings[7]);
		addRecord.addActionListener(event -> {
			// The id is the current entry count plus one, as a string, so a source with 3 entries
			// gives "4". The value is the source calendar's time in milliseconds. The row goes
			// straight into tableModel, so the list and the table stay in step only while both are
			// changed together.
			String title = descriptionField.getText();
			boolean addToBudget = selectedCheck.isSelected();
			Date start = fromPicker.getDate();
			long fromMillis = start.getTime();
			Date end = toPicker.getDate();
			long toMillis = end.getTime();
			long rangeMillis = toMillis - fromMillis;
			Entry entry = new Entry(
					String.valueOf(source.getEntries().size() + 1),
					title,
					source.getCalendar().getTimeInMillis(),
					addToBudget,
					fromMillis,
					toMillis);
			source.getEntries().add(entry);
			tableModel.addRow(new Object[] {
					entry.getId(),
					entry.getTitle(),
					Formatter.format(entry.getValue()),
					DateFormatter.format(new Date(entry.getFrom()), RecordFrame.strings[68]),
					DateFormatter.format(new Date(entry.getTo()), RecordFrame.strings[68])
			});
		});
		secondGroupPanel.add(addRecord, strings[40]);
		JSeparator separator = new JSeparator();
		secondGroupPanel.add(separator, strings[33]);
		JSeparator separator_1 = new JSeparator();
		secondGroupPanel.add(separator_1, strings[4]);

	}

	protected void buildTable() {
		Object[] columnNames = columnNames();
		// The model starts with column headers only. fillTable must run after this assignment,
		// because it appends to this field, and the table is then built from the filled model.
		tableModel = new RecordTableModel(this, null, columnNames);
		fillTable();
		table = new RecordTable(this, tableModel);
		scrollPane.setViewportView(table);
		attachTableListener();

	}

	protected void attachTableListener() {
		table.addMouseListener(new TableClickHandler(this));
	}

	/**
	 * Rows follow the same five-column order as columnNames: id, title, formatted value, from date
	 * and to date. An empty entry list leaves only the headers.
	 */
	protected void fillTable() {
		if (source.getEntries().size() > 0)
			for (Object element : source.getEntries()) {
				Entry entry = (Entry) element;
				tableModel.addRow(new Object[] {
						entry.getId(),
						entry.getTitle(),
						Formatter.format(entry.getValue()),
						DateFormatter.format(new Date(entry.getFrom()), RecordFrame.strings[71]),
						DateFormatter.format(new Date(entry.getTo()), RecordFrame.strings[68])
				});

			}

	}

	/**
	 * Returns a new array on each call; its five entries must match the five values added per row
	 * by fillTable and the add-record handler.
	 */
	protected Object[] columnNames() {
		Object[] columnNames = new Object[] {
				strings[28],
				strings[8],
				strings[10],
				strings[19],
				strings[69]
		};
		return columnNames;
	}

	protected void buildButtons() {
		// Re-adding moves buttonPanel to a new constraint instead of adding a second copy. The
		// action buttons are added before the submit button, which fixes their order.
		mainPanel.add(buttonPanel, strings[60]);
		buildActionButtons();
		buildSubmitButton();
	}

	protected void buildActionButtons() {
		JButton cancelButton = new JButton(strings[36]);
		cancelButton.addActionListener(event -> {
			// Both buttons only hide the frame and do not dispose it, so its content and entries
			// remain for the next setVisible(true).
			setVisible(false);
		});
		buttonPanel.add(cancelButton, strings[58]);
		JButton closeButton = new JButton(strings[37]);
		closeButton.addActionListener(event -> {
			setVisible(false);
		});
		buttonPanel.add(closeButton, strings[45]);

	}

	private void buildSubmitButton() {
		// One icon name serves the normal, selected and disabled states and is also passed as the
		// action command.
		String normalIconName = strings[55];
		String selectedIconName = normalIconName;
		String disabledIconName = normalIconName;
		String desc = strings[17];
		String actionCmdStr = normalIconName;
		String icon16x16 = null;
		JButton htmlButton;
		String buildInfo = buildInfo();
		// The buildInfo text goes to Messages, which ButtonFactory receives along with the
		// ActionHandler bound to this frame; 32 is passed as the button size and no 16x16 icon is
		// given.
		Messages messages = new Messages(null, buildInfo);
		ActionHandler client = new ActionHandler(this, "");
		int buttonSize = 32;
		htmlButton = ButtonFactory
				.createButton(
						null,
						normalIconName,
						selectedIconName,
						disabledIconName,
						actionCmdStr,
						desc,
						icon16x16,
						client,
						messages,
						buttonSize);
		htmlButton.setSelected(false);
		buttonPanel.add(htmlButton, strings[35]);
	}

	public String buildInfo() {
		// Concatenates table entries in a fixed order. The middle part is wrapped by entries 22
		// and 72 only when entry 44 is non-null, and entry 65 is inserted at five later points.
		String s = strings[44];
		String info = strings[32]
				+ strings[50];
		if (s != null) {
			info += strings[22] + s
					+ strings[72];
		}
		info += strings[59];
		info += strings[48];
		info += strings[25];
		info += strings[14];
		info += strings[27];
		info += strings[34];
		info += strings[46];
		info += strings[65];
		info += strings[61];
		info += strings[21];
		info += strings[53];
		info += strings[65];
		info += strings[62];
		info += strings[41];
		info += strings[5];
		info += strings[65];
		info += strings[12];
		info += strings[15];
		info += strings[65];
		info += strings[11];
		info += strings[67];
		info += strings[65];
		info += strings[16];
		info += strings[64];
		return info;
	}

	private static String decode(String str, int key) {
		// Each character is XORed with key ^ mask, where mask cycles through seven constants by
		// position. With key 127 the first character is XORed with 127 ^ 65 = 62, and the eighth
		// character reuses that mask. The do-while runs its body before checking the length, so
		// the input needs at least one character; interning makes equal results share one
		// instance.
		char[] chars = str.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 65;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 39;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 88;
				break;
			default:
				mask = 99;
				break;
			}
			chars[i] ^= (char) (key ^ mask);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	@Override
	public boolean isKeyConsumed(KeyEvent e) {
		// Returns true for every key code; the VK_CONTROL case gives the same result as the
		// default.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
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

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Static, so the value is shared by all frames and read by each constructor when it seeds the
	 * date pickers.
	 */
	public static void setCurrentKey(String currentKey) {
		RecordFrame.currentKey = currentKey;
	}

	public static String getCurrentKey() {
		return currentKey;
	}

	public static int[] getKeys() {
		// Returns the array reference itself, so callers share the static field's contents.
		return keys;
	}
}
