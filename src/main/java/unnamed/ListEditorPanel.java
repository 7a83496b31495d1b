/*
 * Builds a Swing editor frame for the list entries of one account (source) and fills its table
 * with one nine-column row per entry. buildDateFields lays out the date group: populateItems
 * collects every other household keyframe into itemsByName2 and the item combo, then
 * buildOptionalControls reads that combo's selection to fill the secondary field map, so the two
 * must run in that order. The optional controls exist only when the extended feature is on and
 * route picked model objects through a shared consumer to the data model's object handler. All
 * visible text and layout constraints come from the strings table, built once at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Editor frame for the list entries of an account.
 */
public class ListEditorPanel extends RecordFrame implements KeyHandler, MouseListener {
	
	/**
	 * Filled by populateItems with every household keyframe except source, keyed by name;
	 * buildOptionalControls looks up the item combo's selection here.
	 */
	HashMap<String, StructureKeyframe> itemsByName2 = new HashMap<String, StructureKeyframe>();
	private HashMap<String, Plan> sectionsByName = new HashMap<String, Plan>();
	ButtonRow firstHandler = null;
	ButtonRow secondHandler = null;
	private List<SceneObject> availableItems;
	JComboBox itemCombo;
	JComboBox groupCombo = null;
	private JTextField nameField2;
	private JComboBox typeCombo2;
	private JComboBox scopeCombo;
	JTextField valueField;
	private String[] itemNames;
	JComboBox primaryFieldCombo;
	JComboBox secondaryFieldCombo;
	/**
	 * Filled from the items of source's scene object; secondaryFieldsByName is filled from the
	 * keyframe selected in itemCombo.
	 */
	HashMap<String, Item2> primaryFieldsByName = new HashMap<String, Item2>();
	HashMap<String, Item2> secondaryFieldsByName = new HashMap<String, Item2>();
	JComboBox leftCombo;
	JComboBox rightCombo;
	EntryTable primaryTable;
	EntryTable secondaryTable;
	EntryTable tertiaryTable;
	EntryTable quaternaryTable;
	EntryTable quinaryTable;
	EntryTable senaryTable;
	JButton clearButton = null;
	JComboBox sourceCombo = null;
	ButtonRow thirdHandler = null;
	ButtonRow fourthHandler = null;
	private RecordFrame embeddedPanel = null;
	JTextField searchField = null;
	JCheckBox enableCheck;
	JButton actionButton;
	JButton applyButton;
	JLabel hintLabel;
	JLabel infoLabel;
	JCheckBox autoCheck;
	JRadioButton secondRadio = null;
	JPanel mainPanel2;
	private JCheckBox toggleCheck;
	JPanel actionPanel;
	RecordFrame subPanel;
	JCheckBox defaultCheck;
	
	/**
	 * Launches the application.
	 */
	public static void main(String[] args) {
		// Swing components must be created on the event dispatch thread, so startup is queued
		// there rather than run on the main thread.
		EventQueue.invokeLater(new LaunchTask());
	}
	
	@Override
	public HashMap<String, StructureKeyframe> getItemsByName() {
		return itemsByName2;
	}
	
	public HashMap<String, Plan> getSectionsByName() {
		return sectionsByName;
	}
	
	@Override
	public List<Household> getRecords() {
		return dataModel.getHouseholds();
	}
	
	/**
	 * Create the dialog.
	 */
	public ListEditorPanel(String title, MainWindow mn, StructureKeyframe account) {
		super(title, mn, account);
		firstGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[42], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		secondGroupPanel.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY, null), strings[40], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		refresh();
	}
	
	/**
	 * Opens the editor window with every option enabled.
	 */
	private void openEditor() {
		openEditorWindow(true, true, true, true, true, true);
	}
	
	/**
	 * Opens the editor window for the current account.
	 */
	final void openEditorWindow(boolean showId, boolean showStart, boolean showEnd, 
			boolean showValue, boolean showSource, boolean showTarget) {
		// Owner, provider and source are passed through, and the six flags are forwarded unchanged
		// in the same order.
		RecordFrame editorPanel = new TableEditorFrame(this, 
				strings[30], provider, source, 
				showId, showStart, showEnd, 
				showValue, showSource, showTarget);
		editorPanel.secondGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
				strings[6], TitledBorder.CENTER, 
				TitledBorder.TOP, null, null));
		// The third group panel is removed before refresh and before the frame is shown, so it
		// opens with only the remaining group panels.
		editorPanel.groupsPanel.remove(editorPanel.thirdGroupPanel);
		editorPanel.refresh();
		editorPanel.setVisible(true);
	}
	
	@Override
	protected void buildDateFields() {
		mainPanel2 = new JPanel();
		mainPanel2.setLayout(new MigLayout("", strings[12], strings[48]));
		secondGroupPanel.add(mainPanel2, strings[54]);
		toggleCheck = new JCheckBox(strings[33]);
		secondGroupPanel.add(toggleCheck, strings[13]);
		// mainPanel2 must already be in place because populateItems adds to it, and populateItems
		// must finish before buildOptionalControls reads itemCombo and itemsByName2.
		actionPanel = new ActionOptionsPanel(this);
		toggleCheck.addActionListener(new ToggleCheckListener(this));
		actionPanel.setLayout(new MigLayout("", strings[59], strings[34]));
		populateItems();
		buildOptionalControls(true);
		addActionButton();
	}
	
	private void addActionButton() {
		// This local shadows the actionButton field, so the field is set only in
		// buildOptionalControls.
		JButton actionButton = new JButton(strings[14]);
		actionButton.addActionListener(new ListButtonListener(this));
		secondGroupPanel.add(actionButton, strings[1]);
	}
	
	private void populateItems() {
		String key = getCurrentKey();
		// Stays null when there is no data model.
		availableItems = null;
		if (dataModel != null) {
			availableItems = dataModel.getSceneObjects();
		}
		itemNames = null;
		// One slot per keyframe other than source: with four keyframes including source, the array
		// has three slots, filled at indices 0 to 2 in iteration order.
		if (household.getKeyframes().size() > 0) {
			itemNames = new String[household.getKeyframes().size()-1];
		}
		Iterator<KeyframeBase> iterator = household.getKeyframes().iterator();
		int index = 0;
		// without a current key the first element, if any, is read before checking for more
		boolean skipCheck = key == null && iterator.hasNext();
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			StructureKeyframe i = (StructureKeyframe) iterator.next();
			if (i != this.source) {
				i.getSceneObject();
				itemNames[index] = i.getName();
				itemsByName2.put(i.getName(), i);
				index++;
			}
		}
		// Names appear in a combo only when a current key exists and at least one name was
		// collected; otherwise the combo starts empty.
		if (itemNames != null && itemNames.length > 0 && key != null) {
			groupCombo = new JComboBox<String>(itemNames);
		} else {
			groupCombo = new JComboBox<String>();
		}
		
		JLabel nameLabel = new JLabel(strings[28]);
		mainPanel2.add(nameLabel, strings[60]);
		
		valueField = new JTextField();
		valueField.setText("");
		valueField.setColumns(10);
		mainPanel2.add(valueField, strings[63]);
		
		JLabel typeLabel = new JLabel(strings[35]);
		mainPanel2.add(typeLabel, strings[49]);
		if (itemNames != null && itemNames.length > 0 && key != null) {
			itemCombo = new JComboBox<String>(itemNames);
		} else {
			itemCombo = new JComboBox<String>();
		}
		itemCombo.addActionListener(new ItemComboListener(this));
		mainPanel2.add(itemCombo, strings[20]);
		
		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new MigLayout("", strings[59], strings[34]));
		JLabel valueLabel = new JLabel(strings[37]);
		mainPanel2.add(valueLabel, strings[38]);
		// Starts selected; its listener also receives valuePanel, which holds the value and editor
		// buttons.
		defaultCheck = new JCheckBox(strings[11], true);
		mainPanel2.add(defaultCheck, strings[39]);
		defaultCheck.addActionListener(new DefaultCheckListener(this, valuePanel));
		JButton valueButton = new JButton(strings[56]);
		valueButton.addActionListener(new ValueButtonListener(this));
		valuePanel.add(valueButton, strings[63]);
		JButton editorButton = new JButton(strings[46]);
		editorButton.addActionListener(new EditorButtonListener(this));
		valuePanel.add(editorButton, strings[51]);
	}
	
	/**
	 * Builds the optional controls, enabled only when {@code isEligible2Edit} is true.
	 */
	private void buildOptionalControls(boolean isEligible2Edit) {
		String key = getCurrentKey();
		// The current key is read when the consumer runs, not when it is built. An Entity is
		// passed to the handler, and if a key is present the consumer stops there; without a key
		// it goes on to the JointObject check, so an object of both types is then handled twice.
		Consumer<ModelObject> c = m -> {
			String currentKey = getCurrentKey();
			if (m instanceof Entity) {
				dataModel.getObjectHandler().handle((Entity) m, this);
				if (currentKey != null) {
					return;
				}
			}
			if (m instanceof JointObject) {
				dataModel.getObjectHandler().handle((JointObject) m, this);
			}
		};
		// Set before the feature check so the field is not null when the extended feature is off;
		// replaced at the end of the feature block.
		autoCheck = new JCheckBox(strings[9]);
		// Every control below, and the fields they set, exists only when this feature is enabled;
		// otherwise those fields keep their earlier values.
		if (Feature.MY4D_EXTENDED.isEnabled()) {
			JLabel sourceLabel = new JLabel(strings[45]);
			sourceLabel.setEnabled(isEligible2Edit);
			actionPanel.add(sourceLabel, strings[47]);
			JButton selectButton = new JButton(strings[72]);
			selectButton.addActionListener((e) -> {openEditor();});
			selectButton.setEnabled(isEligible2Edit);
			actionPanel.add(selectButton, strings[7]);
			String command = strings[21];
			JRadioButton firstRadio = new JRadioButton(strings[65]);
			firstRadio.setMnemonic(KeyEvent.VK_B);
			firstRadio.setActionCommand(command);
			firstRadio.setSelected(true);
			firstRadio.addActionListener(new FirstRadioListener(this));
			firstRadio.setEnabled(isEligible2Edit);
			actionPanel.add(firstRadio, 
					strings[22]);
			secondRadio = new JRadioButton(strings[64]);
			secondRadio.setMnemonic(KeyEvent.VK_C);
			secondRadio.setActionCommand(strings[5]);
			secondRadio.addActionListener(new SecondRadioListener(this));
			secondRadio.setEnabled(isEligible2Edit);
			actionPanel.add(secondRadio, 
					strings[19]);
			// Grouping makes the two radios mutually exclusive; the first starts selected.
			ButtonGroup sourceGroup = new ButtonGroup();
			sourceGroup.add(firstRadio);
			sourceGroup.add(secondRadio);
			// The source combo gets its single entry only when a current key exists, and it starts
			// disabled either way.
			String[] sourceNames = new String[1];
			sourceNames[0] = strings[2];
			if (key != null) {
				sourceCombo = new JComboBox<String>(sourceNames);
			} else {
				sourceCombo = new JComboBox<String>();
			}
			sourceCombo.setEnabled(false);
			sourceCombo.addActionListener(new SourceComboListener(this));
			
			actionPanel.add(sourceCombo, 
					strings[43]);
			
			// The picker receives the shared consumer, so whatever it picks goes through the same
			// Entity/JointObject handling; it is built hidden.
			subPanel = new RecordPickerFrame(this, strings[16], provider, source, c);
			
			
			subPanel.secondGroupPanel.setBorder(new TitledBorder(
					new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
					strings[55], 
					TitledBorder.CENTER, 
					TitledBorder.TOP, null, null));
			subPanel.groupsPanel.remove(subPanel.thirdGroupPanel);
			subPanel.refresh();
			subPanel.setVisible(false);
			clearButton = new JButton(strings[50]);
			clearButton.setEnabled(false);
			clearButton.addActionListener(new ClearButtonListener(this));
			
			actionPanel.add(clearButton, strings[0]);
			autoCheck = new JCheckBox(strings[53]);
			autoCheck.addActionListener(new AutoCheckListener(this));
			autoCheck.setEnabled(isEligible2Edit);
			actionPanel.add(autoCheck, 
					strings[44]);
			
			hintLabel = new JLabel(strings[8]);
			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			// The final enabled state follows isEligible2Edit, overriding the false set just
			// before.
			hintLabel.setEnabled(isEligible2Edit);
			actionPanel.add(hintLabel, 
					strings[3]);
			
			
			SceneObject cl = source.getSceneObject();
			// A null scene object leaves fieldNames null, so the primary combo below starts empty.
			List<Item2> fields = (cl != null) ? cl.getItems() : null;
			String[] fieldNames = null;
			if (fields != null) {
				fieldNames = new String[fields.size()];
				int index = 0;
				// without a current key the first element, if any, is read before checking for more
				boolean skipCheck = key == null && index < fields.size();
				while (skipCheck || index < fields.size()) {
					skipCheck = false;
					Item2 f = fields.get(index);
					// Names keep the positions of their items: item 0 goes to fieldNames[0], item
					// 1 to fieldNames[1], and so on.
					fieldNames[index] = f.getName();
					primaryFieldsByName.put(f.getName(), f);
					index++;
				}
			}
			if (fieldNames != null && fieldNames.length > 0 && key != null) {
				primaryFieldCombo = new JComboBox<String>(fieldNames);
			} else {
				primaryFieldCombo = new JComboBox<String>();
			}
			primaryFieldCombo.setVisible(false);
			primaryFieldCombo.setEnabled(false);
			primaryFieldCombo.setEnabled(isEligible2Edit);
			actionPanel.add(primaryFieldCombo, strings[68]);
			// actionButton is created only when the scene object is a ModelObject; otherwise the
			// field stays unset.
			if (cl instanceof ModelObject) {
				ModelObject mn = (ModelObject) cl;
					actionButton = new JButton(strings[69]);
					actionButton.addActionListener(new ActionButtonListener(this, c, mn));
					actionButton.setVisible(false);
					actionButton.setEnabled(false);
					actionButton.setEnabled(isEligible2Edit);
					actionPanel.add(actionButton, strings[23]);
			}
			infoLabel = new JLabel(strings[15]);
			infoLabel.setVisible(false);
			infoLabel.setEnabled(false);
			infoLabel.setEnabled(isEligible2Edit);
			actionPanel.add(infoLabel, strings[32]);
			// The secondary fields come from the keyframe chosen in itemCombo; if that combo is
			// empty or the name is unknown, the lookup yields null and the combo starts empty.
			String key3 = (String) itemCombo.getSelectedItem();
			StructureKeyframe account = itemsByName2.get(key3);
			SceneObject fc = (account != null) ? account.getSceneObject() : null;
			List<Item2> fields2 = (fc != null) ? fc.getItems() : null;
			String[] fieldNames2 = null;
			if (fields2 != null) {
				fieldNames2 = new String[fields2.size()];
				int index = 0;
				boolean skipCheck = key == null;
				while (skipCheck || index < fields2.size()) {
					skipCheck = false;
					Item2 f = fields2.get(index);
					fieldNames2[index] = f.getName();
					secondaryFieldsByName.put(f.getName(), f);
					index++;					
				}
			}
			if (fieldNames2 != null && fieldNames2.length > 0 && key != null) {
				secondaryFieldCombo = new JComboBox<String>(fieldNames2);
			} else {
				secondaryFieldCombo = new JComboBox<String>();
			}
			secondaryFieldCombo.setVisible(false);
			secondaryFieldCombo.setEnabled(false);
			secondaryFieldCombo.setEnabled(isEligible2Edit);
			actionPanel.add(secondaryFieldCombo, strings[27]);
			applyButton = new JButton(strings[17]);
			applyButton.setVisible(false);
			applyButton.setEnabled(false);
			applyButton.setEnabled(isEligible2Edit);
			applyButton.addActionListener(new ApplyButtonListener(this, c));
			actionPanel.add(applyButton, strings[52]);
		}
	}
	
	@Override
	protected Object[] columnNames() {
		// Nine headers, matching the nine-element rows built in fillTable; the positions in the
		// two methods must stay aligned.
		Object[] result = new Object[9];
		result[0] = strings[73];
		result[1] = strings[70];
		result[2] = strings[24];
		result[3] = strings[57];
		result[4] = strings[66];
		result[5] = strings[71];
		result[6] = strings[25];
		result[7] = strings[58];
		result[8] = strings[36];
		return result;
	}
	
	@Override
	protected void fillTable() {
		String key = getCurrentKey();
		// No rows are added when source has no entries.
		if (this.source.getEntries().size() > 0) {
			Iterator<ListEntry> i = source.getEntries().iterator();
			// without a current key the first entry is read before checking for more
			boolean skipCheck = key == null;
			while (skipCheck || i.hasNext()) {
				skipCheck = false;
				ListEntry v = i.next();
				Object[] vv = new Object[9];
				vv[0] = v.getId();
				vv[1] = v.getLabel();
				// An entry without an account shows a blank account name.
				vv[2] = (v.getAccount() != null) ? 
						v.getAccount().getName() : "";
				vv[3] = strings[4];
				vv[4] = strings[10];
				vv[5] = strings[10];
				vv[6] = Formatter.format(
						v.getValue());
				// Start and end are passed to the Date constructor as millisecond timestamps and
				// formatted with patterns taken from the strings table.
				vv[7] = DateFormatter.format(new Date(v.getStart()), 
						strings[41]);
				vv[8] = DateFormatter.format(new Date(v.getEnd()), 
						strings[29]);
				tableModel.addRow(vv);
			}
		}
	}

	@Override
	protected void attachTableListener() {
		table.addMouseListener(new TableMouseListener(this));
	}

	@Override
	protected void buildActionButtons() {
		// This local shadows the clearButton field, which this method does not change.
		JButton clearButton = new JButton(strings[61]);
		clearButton.addActionListener(new ClearActionListener(this));
		buttonPanel.setLayout(new MigLayout("", strings[18], strings[62]));
		buttonPanel.add(clearButton, strings[31]);
		JButton saveButton = new JButton(strings[26]);
		// The SavePanel is built once, when the button is made, from the title, data model and
		// source as they stand at that moment.
		saveButton.addActionListener(new SaveActionListener(new SavePanel(this, getTitle(), dataModel, source)));
		buttonPanel.add(saveButton, strings[67]);
	}
	
	/**
	 * Seventy-four entries, built once when the class loads; every label, title and layout
	 * constraint above is looked up here by index.
	 */
	private static final String[] strings;
	static {
		// Two packed sources are read in turn, each split into parts that become one entry apiece;
		// count is the next free slot in all.
		String[] all = new String[74];
		int count = 0;
		String s = "";
		int length = "".length();
		int partLength = 14;
		int key = 79;
		int start = -1;
		boolean secondPart = false;
		// every part after the first is preceded by a character holding its length
		while (true) {
			// Steps past the length character before each later part; the first pass starts from
			// -1, so it begins at position 0.
			start++;
			char[] chars = s.substring(start, start + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the part: position 8
				// gives 8 % 7 = 1, so mask 77.
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 88;
					break;
				}
				// Each character is XORed with key ^ mask; for the first source, position 8 uses
				// 79 ^ 77 = 2.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned so that equal entries share one String instance.
			all[count++] = new String(chars).intern();
			start += partLength;
			if (start < length) {
				// The character after a part holds the next part's length.
				partLength = s.charAt(start);
				continue;
			}
			// After the second source is used up, decoding stops.
			if (secondPart) {
				break;
			}
			// Switches to the second source, with its own key and first-part length, and restarts
			// the position.
			s = "";
			length = "".length();
			partLength = 23;
			start = -1;
			key = 17;
			secondPart = true;
		}
		strings = all;
	}
}
