package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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

public class SourcePanel extends RecordFrame implements KeyHandler, MouseListener {

	HashMap<String, Entry> itemsByName = new HashMap<String, Entry>();

	private HashMap<String, Trip> sectionsByName = new HashMap<String, Trip>();

	RecordEditor nameFields = null;
	RecordEditor dateFields = null;

	private ArrayList<Editor> entries;

	JComboBox sourceCombo;

	JComboBox nameCombo = null;
	private JTextField nameField;
	private JComboBox extraCombo;
	private JComboBox extraCombo2;

	JTextField nameField2;
	private String[] sourceNames;

	JComboBox sectionCombo;
	JComboBox fieldCombo;

	HashMap<String, Child> sectionsByKey = new HashMap<String, Child>();
	HashMap<String, Child> fieldsByKey = new HashMap<String, Child>();

	JComboBox kindCombo;

	JComboBox modeCombo;

	ValueRow nameRow;
	ValueRow dateRow;
	ValueRow sectionRow;
	ValueRow fieldRow;
	ValueRow filterRow;
	ValueRow buttonRow;
	JButton removeButton = null;

	JComboBox filterCombo = null;

	RecordEditor filterFields = null;
	RecordEditor buttonFields = null;
	private RecordFrame linkedFrame = null;
	JTextField filterField = null;
	JCheckBox selectCheckBox;

	public static void main(String[] args) {
		EventQueue.invokeLater(new SourcePanelLauncher());
	}

	@Override
	public HashMap<String, Entry> getEntryCache() {
		return itemsByName;
	}

	public HashMap<String, Trip> getSectionsByName() {
		return sectionsByName;
	}

	@Override
	public ArrayList<ItemGroup> getRecords() {
		return session.getItemGroups();
	}

	public SourcePanel(String title, MainFrame frame, Entry entry) {
        super(title, frame, entry);
        namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[51], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        datesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[23], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        buildUi();
    }

    /**
     * Opens the section dialog with every option selected
     */
    private void addAllSections() {
    	addSection(true, true, true, true, true, true);
	}

	/**
     * Opens a section dialog with the given options
     */
    final void addSection(boolean showAll, boolean showAudio, boolean showVisual, boolean showGeo, boolean showWeb, boolean showAdditional) {
        String section = texts[12];
        SectionDialog dialog = new SectionDialog(this, section, store, entry, showAll, showAudio, showVisual, showGeo, showWeb, showAdditional);
        String title = texts[21];
        dialog.datesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), title, TitledBorder.CENTER, TitledBorder.TOP, null, null));
        dialog.groupsPanel.remove(dialog.tablePanel);
        dialog.buildUi();
        dialog.setVisible(true);
    }

    JButton addButton;
    JButton editButton;
    JLabel statusLabel;
    JLabel hintLabel;
    JCheckBox enableCheckBox;
    JRadioButton disableRadio = null;

	JPanel mainPanel;

	private JCheckBox extendedCheckBox;

    JPanel extendedPanel;

    RecordFrame savePanel;

    JCheckBox includeCheckBox;

    private static final String[] texts;

    // Decodes the packed string table
    static {
        String[] decoded = new String[74];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u0013';
        int position = -1;
        int key = 69;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u000e';
            position = -1;
            key = 82;
            secondPart = true;
        }
        texts = decoded;
    }

    /**
     * Builds the date row and extended panel
     */
    @Override
    protected void buildDateRow() {
    	mainPanel = new JPanel();
    	mainPanel.setLayout(new MigLayout("", texts[42], texts[22]));
        datesPanel.add(mainPanel, texts[60]);
        extendedCheckBox = new JCheckBox(texts[44]);
        datesPanel.add(extendedCheckBox, texts[8]);
        extendedPanel = new ExtendedPanel(this);
        extendedCheckBox.addActionListener(new ExtendedToggleListener(this));
        extendedPanel.setLayout(new MigLayout("", texts[42], texts[22]));
        loadEntries();
        buildExtendedControls(true);
        addRefreshButton();
    }

    /**
	 * Adds the refresh button
	 */
    private void addRefreshButton() {
		String title = texts[9];
		JButton refreshButton = new JButton(title);
		refreshButton.addActionListener(new RefreshListener(this));
		datesPanel.add(refreshButton, texts[70]);
    }

    /**
     * Initializes combos and inputs to edit the main source
     */
	private void loadEntries() {
		entries = null;
        if (session != null)
            entries = session.getEditors();
        sourceNames = null;
        if (itemStore.getItems().size() > 0) {
            sourceNames = new String[itemStore.getItems().size() - 1];
        }
        int i = 0;
        for (StoreItem item : itemStore.getItems()) {
            Entry entry = (Entry) item;
            // every entry except the panel's own one
            if (entry != this.entry) {
                entry.getEditor();
                sourceNames[i] = entry.getName();
                itemsByName.put(entry.getName(), entry);
                i++;
            }
        }
        if (sourceNames != null && sourceNames.length > 0)
            nameCombo = new JComboBox(sourceNames);
        else
            nameCombo = new JComboBox();
        JLabel label1 = new JLabel(texts[35]);
        mainPanel.add(label1, texts[31]);
        nameField2 = new JTextField();
        nameField2.setText("");
        nameField2.setColumns(10);
        mainPanel.add(nameField2, texts[16]);
        JLabel label = new JLabel(texts[15]);
        mainPanel.add(label, texts[52]);
        if (sourceNames != null && sourceNames.length > 0)
            sourceCombo = new JComboBox(sourceNames);
        else
            sourceCombo = new JComboBox();
        sourceCombo.addActionListener(new SourceChangeListener(this));
        mainPanel.add(sourceCombo, texts[62]);
        JPanel sectionPanel = new JPanel();
        sectionPanel.setLayout(new MigLayout("", texts[37], texts[40]));
        JLabel label2 = new JLabel(texts[58]);
        mainPanel.add(label2, texts[69]);
        includeCheckBox = new JCheckBox(texts[25], true);
        mainPanel.add(includeCheckBox, texts[4]);
        includeCheckBox.addActionListener(new IgnoreToggleListener(this, sectionPanel));
        JButton addPanelButton = new JButton(texts[36]);
        addPanelButton.addActionListener(new AddPanelListener(this));
        sectionPanel.add(addPanelButton, texts[16]);
        JButton removePanelButton = new JButton(texts[66]);
        removePanelButton.addActionListener(new RemovePanelListener(this));
        sectionPanel.add(removePanelButton, texts[73]);
    }

	private void buildExtendedControls(boolean enabled) {
        enableCheckBox = new JCheckBox(texts[24]);
		if (Feature.MY4D_EXTENDED.isEnabled()) {
			JLabel enableLabel = new JLabel(texts[48]);
			enableLabel.setEnabled(enabled);
			extendedPanel.add(enableLabel, texts[38]);
			String title = texts[2];
			JButton enableButton = new JButton(title);
			enableButton.addActionListener(e -> addAllSections());
			enableButton.setEnabled(enabled);
			extendedPanel.add(enableButton, texts[6]);
			JRadioButton enableRadio = new JRadioButton(texts[11]);
			enableRadio.setMnemonic(KeyEvent.VK_B);
			enableRadio.setActionCommand(texts[33]);
			enableRadio.setSelected(true);
			enableRadio.addActionListener(new RadioDisableListener(this));
			enableRadio.setEnabled(enabled);
			extendedPanel.add(enableRadio, texts[29]);
			disableRadio = new JRadioButton(texts[14]);
			disableRadio.setMnemonic(KeyEvent.VK_C);
			disableRadio.setActionCommand(texts[41]);
			disableRadio.addActionListener(new RadioEnableListener(this));
			disableRadio.setEnabled(enabled);
			extendedPanel.add(disableRadio, texts[53]);
			ButtonGroup group = new ButtonGroup();
			group.add(enableRadio);
			group.add(disableRadio);
			String[] values = {texts[71]};
			filterCombo = new JComboBox(values);
			filterCombo.setEnabled(false);
			filterCombo.addActionListener(new NoOpActionListener(this));
			extendedPanel.add(filterCombo, texts[54]);
			savePanel = new SavePanel(this, texts[43], store, entry);
			savePanel.datesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[50], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			savePanel.groupsPanel.remove(savePanel.tablePanel);
			savePanel.buildUi();
			savePanel.setVisible(false);
			removeButton = new JButton(texts[17]);
			removeButton.setEnabled(false);
			removeButton.addActionListener(new ShowDialogListener(this));
			extendedPanel.add(removeButton, texts[27]);
			enableCheckBox = new JCheckBox(texts[0]);
			enableCheckBox.addActionListener(new DetailsToggleListener(this));
			enableCheckBox.setEnabled(enabled);
			extendedPanel.add(enableCheckBox, texts[7]);
			statusLabel = new JLabel(texts[34]);
			statusLabel.setVisible(false);
			statusLabel.setEnabled(false);
			statusLabel.setEnabled(enabled);
			extendedPanel.add(statusLabel, texts[56]);
			Editor entry2;
			// sections of the panel's own entry
			entry2 = this.entry.getEditor();
			RecordNode item1 = RecordFactory.lookup(entry2);
			List children = null;
			if (item1 != null)
				children = item1.getChildren();
			String[] sectionNames = null;
			if (children != null) {
				sectionNames = new String[children.size()];
				for ( int i = 0; i < children.size(); i++) {
					Child child = (Child) children.get(i);
					sectionNames[i] = child.getName();
					sectionsByKey.put(child.getName(), child);
				}
			}
			if (sectionNames != null && sectionNames.length > 0)
				sectionCombo = new JComboBox(sectionNames);
			else
				sectionCombo = new JComboBox();
			sectionCombo.setVisible(false);
			sectionCombo.setEnabled(false);
			sectionCombo.setEnabled(enabled);
			extendedPanel.add(sectionCombo, texts[32]);
			String addFieldTitle = texts[63];
			addButton = new JButton(addFieldTitle);
			addButton.addActionListener(new RefreshActionListener(this));
			addButton.setVisible(false);
			addButton.setEnabled(false);
			addButton.setEnabled(enabled);
			extendedPanel.add(addButton, texts[72]);
			hintLabel = new JLabel(texts[45]);
			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			hintLabel.setEnabled(enabled);
			extendedPanel.add(hintLabel, texts[65]);
			// fields of the entry selected in the source combo
			String selectedEntry2 = (String) sourceCombo.getSelectedItem();
			Entry entry = itemsByName.get(selectedEntry2);
			Editor entry3 = null;
			if (entry != null) {
				entry3 = entry.getEditor();
			}
			RecordNode item2 = null;
			if (entry3 != null) {
				item2 = RecordFactory.lookup(entry3);
			}
			List children2 = null;
			if (item2 != null) {
				children2 = item2.getChildren();
			}
			String[] fieldNames = null;
			if (children2 != null) {
				fieldNames = new String[children2.size()];
				for ( int i = 0; i < children2.size(); i++) {
					Child child = (Child) children2.get(i);
					fieldNames[i] = child.getName();
					fieldsByKey.put(child.getName(), child);
				}
			}
			if (fieldNames != null && fieldNames.length > 0)
				fieldCombo = new JComboBox(fieldNames);
			else
				fieldCombo = new JComboBox();
			fieldCombo.setVisible(false);
			fieldCombo.setEnabled(false);
			fieldCombo.setEnabled(enabled);
			extendedPanel.add(fieldCombo, texts[3]);
			String editTitle = texts[18];
			editButton = new JButton(editTitle);
			editButton.setVisible(false);
			editButton.setEnabled(false);
			editButton.addActionListener(new EditListener(this));
			editButton.setEnabled(enabled);
			extendedPanel.add(editButton, texts[1]);
		}
	}


    /**
     * Gets the column titles of the table
     *
     * @return The header band
     */
    @Override
    protected Object[] createHeaders() {
        Object[] headerTitles = new Object[9];
        headerTitles[0] = texts[61];
        headerTitles[1] = texts[10];
        headerTitles[2] = texts[39];
        headerTitles[3] = texts[59];
        headerTitles[4] = texts[55];
        headerTitles[5] = texts[49];
        headerTitles[6] = texts[20];
        headerTitles[7] = texts[47];
        headerTitles[8] = texts[68];
        return headerTitles;
    }

    /**
     * Fills the table with the bookings of the entry
     */
    @Override
    protected void fillTable() {
        Object[] row;
        if (entry.getBookings().size() > 0) {
            for (Booking record : entry.getBookings()) {
                row = new Object[9];
                row[0] = record.getName();
                row[1] = record.getDetails();
                row[2] = (record.getEntry() != null ? record.getEntry().getName() : "");
                row[3] = texts[46];
                row[4] = texts[64];
                row[5] = texts[64];
                row[6] = RecordFactory.lookup(record.getKind());
                row[7] = DateFormats.format(new Date(record.getStartTime()), texts[30]);
                row[8] = DateFormats.format(new Date(record.getEndTime()), texts[57]);
                tableModel.addRow(row);
            }
        }
    }

    /**
     * Registers the mouse listener of the table
     */
    @Override
    protected void addTableListeners() {
        table.addMouseListener(new TableMouseListener(this));
    }

    /**
     * Creates a row of buttons to perform certain actions
     */
    @Override
    protected void buildButtonRow() {
        final String addTitle = texts[5];
        JButton addButton = new JButton(addTitle);
        addButton.addActionListener(new CreateListener(this));
        buttonPanel.setLayout(new MigLayout("", texts[28], texts[26]));
        buttonPanel.add(addButton, texts[67]);
        final String removeTitle = texts[19];
        JButton removeButton = new JButton(removeTitle);
        removeButton.addActionListener(new DeleteListener(this));
        buttonPanel.add(removeButton, texts[13]);
    }
}
