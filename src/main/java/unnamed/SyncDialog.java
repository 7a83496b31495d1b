/*
 * Builds and runs a document-modal Swing dialog that previews, filters and confirms a sync of
 * table entries held by the shared EntryManager against the file path of an AppContext. Each
 * option control (project name, custom name with overwrite-or-new choice, ignored filter) calls
 * applyChanges. applyChanges passes the current names to service.sync, commits, and rewrites the
 * status label from the new, outdated and deleted counts. The confirm button runs confirmAll
 * asynchronously, then clears the service and reloads it. Every show or hide is reported to the
 * DesktopHost. Labels, layout constraints and icon names come from a string table built once when
 * the class loads.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SyncDialog extends JDialog implements DataListener {
	private static final long serialVersionUID = 2627537664082565699L;
	
	/**
	 * Owner host that supplies the parent window and viewer, and receives onShown and onHidden
	 * notifications whenever the dialog's visibility changes.
	 */
	public DesktopHost controller = null;
	/**
	 * Guard flag: applyChanges skips its sync while it is true, and loadPath holds it true while
	 * it fills the path field.
	 */
	boolean busy = false;
	/**
	 * The EntryManager singleton; its table is shown directly inside this dialog, so column hiding
	 * and widths set here act on that shared table.
	 */
	public EntryManager service;	
	private AppContext source;
	/**
	 * Stays null unless the source file existed when loadPath ran.
	 */
	private Path selectedPath = null;
	/**
	 * Set only at the end of the constructor, so applyChanges calls made before the components
	 * exist do nothing.
	 */
	private boolean initialized = false;
	private JPanel fileRowPanel;
	private JPanel optionsPanel;
	private JPanel detailsPanel;
	private JTextField pathField;
	private JLabel pathLabel;
	private JCheckBox ignoredCheckBox;
	private JCheckBox projectCheckBox;
	private JCheckBox customNameBox;
	private JLabel statusLabel;
	private JTextField customNameField;
	private JRadioButton overwriteButton;
	private JRadioButton newButton;
	private JButton confirmButton;
	private JToggleButton expandToggle;
	
	/**
	 * Collapses or expands the file row, options and details panels together and adjusts the
	 * dialog height by the measured panel heights; a selected toggle means collapsed.
	 */
	private void toggleDetails(){
		if(expandToggle.isSelected()){
			fileRowPanel.setVisible(false);
			optionsPanel.setVisible(false);
			detailsPanel.setVisible(false);
			this.setSize(this.getWidth(), this.getHeight()-(fileRowPanel.getHeight()+optionsPanel.getHeight()+optionsPanel.getHeight()));
		}
		else {
			fileRowPanel.setVisible(true);
			optionsPanel.setVisible(true);
			detailsPanel.setVisible(true);
			this.setSize(this.getWidth(), this.getHeight()+(fileRowPanel.getHeight()+optionsPanel.getHeight()+optionsPanel.getHeight()));
		}
	}
	
    /**
     * Builds the full component tree, then loads the source path; the order matters because
     * applyChanges and loadPath touch fields created here.
     */
    public SyncDialog(DesktopHost controller, AppContext source) {
    	//Component dialog initialization
    	super(controller.getOwnerWindow(), Dialog.ModalityType.DOCUMENT_MODAL);
    	setTitle(Messages2.localize(strings[19]));
    	this.controller = controller;
    	this.service = EntryManager.instance();
    	// Window, component, focus and state listeners receive this dialog so they can call back
    	// into it.
    	addWindowListener(new DialogWindowListener(this));
		addComponentListener(new DialogComponentListener(this));
    	try {
    		addWindowFocusListener(new OwnerWindowFocusListener(this));
    		addWindowListener(new DialogWindowStateListener(this));
    		this.source = source;
    		KeyStroke strokeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    		JRootPane rootPane = getRootPane();
    		// Escape anywhere in the window calls close, which hides the dialog without clearing
    		// the service.
    		rootPane.registerKeyboardAction(e->{close();}, strokeESC, JComponent.WHEN_IN_FOCUSED_WINDOW);
    		
    		// Starting size only; toggleDetails later changes the height relative to the current
    		// size.
    		setSize(883, 486);
    		final JPanel rootPanel = new JPanel();
    		ButtonGroup changeNameGroup = new ButtonGroup();

    		getContentPane().setLayout(new MigLayout(strings[76], strings[32], strings[77]));
    		rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    		getContentPane().add(rootPanel, strings[59]);
    		rootPanel.setLayout(new MigLayout(strings[63], strings[77], strings[55]));

    		fileRowPanel = new JPanel();
    		rootPanel.add(fileRowPanel, strings[60]);
    		fileRowPanel.setLayout(new MigLayout("", strings[21], strings[35]));

    		pathLabel = new JLabel("");
    		pathLabel.setIcon(IconLoader.load(strings[3], strings[56], 12));
    		fileRowPanel.add(pathLabel, strings[71]);

    		pathField = new JTextField();
    		// Disabled and not editable, so the path can only come from loadPath.
    		pathField.setEnabled(false);
    		pathField.setEditable(false);
    		fileRowPanel.add(pathField, strings[65]);

    		JButton finderButton = new JButton("");
    		// The finder button does not change the path itself; it asks the host's viewer panel
    		// to select item 1 and open it.
    		finderButton.addActionListener(e->{controller.getViewer().getPanel().select(1).open();});
    		finderButton.setIcon(IconLoader.load(strings[33], strings[5], 12));;
    		fileRowPanel.add(finderButton, strings[4]);

    		optionsPanel = new JPanel();
    		rootPanel.add(optionsPanel, strings[17]);
    		optionsPanel.setLayout(new MigLayout(strings[63], strings[61], strings[18]));

    		customNameBox = new JCheckBox(Messages2.localize(strings[20]));
    		optionsPanel.add(customNameBox, strings[23]);
    		// The custom name field and both radio buttons are enabled only while this box is
    		// checked, and each click triggers a fresh sync.
    		customNameBox.addActionListener(e->{
    			customNameField.setEnabled(customNameBox.isSelected());
    			overwriteButton.setEnabled(customNameBox.isSelected());
    			newButton.setEnabled(customNameBox.isSelected());
    			applyChanges();
    		});

    		customNameField = new JTextField();
    		customNameField.setHorizontalAlignment(SwingConstants.LEFT);
    		customNameField.setEnabled(false);
    		// Typing in the custom name field notifies this dialog through DocumentChangeListener.
    		customNameField.getDocument().addDocumentListener(new DocumentChangeListener(this));

    		overwriteButton = new JRadioButton(Messages2.localize(strings[0]));
    		// Overwrite is the default choice, so a checked custom name without other input maps
    		// to sync with a third argument of false.
    		overwriteButton.setSelected(true);
    		overwriteButton.addActionListener(e->{
    			applyChanges();
    		});
    		changeNameGroup.add(overwriteButton);
    		optionsPanel.add(overwriteButton, strings[68]);

    		newButton = new JRadioButton(Messages2.localize(strings[41]));
    		newButton.addActionListener(e->{
    			applyChanges();
    		});
    		changeNameGroup.add(newButton);
    		optionsPanel.add(newButton, strings[52]);
    		optionsPanel.add(customNameField, strings[15]);
    		customNameField.setColumns(10);

    		projectCheckBox = new JCheckBox(Messages2.localize(strings[36]));
    		optionsPanel.add(projectCheckBox, strings[70]);
    		projectCheckBox.addActionListener(e->{
    			applyChanges();
    		});
    		// Checked by default, so the first sync already passes the source's project name.
    		projectCheckBox.setSelected(true);
    		projectCheckBox.setVisible(true);
    		projectCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
    		projectCheckBox.setFont(new Font(strings[43], Font.PLAIN, 11));

    		ignoredCheckBox = new JCheckBox(Messages2.localize(strings[47]));
    		optionsPanel.add(ignoredCheckBox, strings[72]);
    		ignoredCheckBox.addActionListener(e->{
    			applyChanges();
    		});
    		// Checked by default; updateStatus passes this state to countChanges.
    		ignoredCheckBox.setSelected(true);

    		JPanel tablePanel = new JPanel();
    		tablePanel.setBounds(0, 115, 584, 326);
    		rootPanel.add(tablePanel, strings[28]);
    		tablePanel.setLayout(new MigLayout(strings[63], strings[77], strings[74]));

    		JPanel reportPanel = new JPanel();
    		reportPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    		tablePanel.add(reportPanel, strings[7]);
    		reportPanel.setLayout(new MigLayout(strings[63], strings[1], strings[77]));

    		JButton refreshButton = new JButton("");
    		refreshButton.setIcon(IconLoader.load(strings[33], strings[8], 16));;
    		refreshButton.addActionListener(e->{
    			setLoading(false);
    		});
    		reportPanel.add(refreshButton, strings[53]);

    		statusLabel = new JLabel(Messages2.localize(strings[45]));
    		reportPanel.add(statusLabel, strings[37]);

    		detailsPanel = new JPanel();
    		detailsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    		tablePanel.add(detailsPanel, strings[57]);
    		detailsPanel.setLayout(new MigLayout(strings[63], strings[39], strings[66]));

    		JPanel entryFilterPanel = new JPanel();
    		detailsPanel.add(entryFilterPanel, strings[22]);
    		entryFilterPanel.setLayout(new MigLayout(strings[63], strings[24], strings[34]));

    		JCheckBox chckbxRemoveNonExistentEntities = new JCheckBox(Messages2.localize(strings[10]));
    		// These detail options are created disabled and nothing here enables them.
    		chckbxRemoveNonExistentEntities.setEnabled(false);
    		entryFilterPanel.add(chckbxRemoveNonExistentEntities, strings[44]);

    		JPanel outcomePanel = new JPanel();
    		detailsPanel.add(outcomePanel, strings[58]);
    		outcomePanel.setLayout(new MigLayout(strings[40], strings[29], strings[11]));

    		JLabel lblDu = new JLabel(Messages2.localize(strings[50]));
    		lblDu.setEnabled(false);
    		outcomePanel.add(lblDu, strings[67]);

    		JComboBox processingLevelBox = new JComboBox();
    		processingLevelBox.setEnabled(false);
    		// The combo box lists every ComboOption constant in declaration order.
    		processingLevelBox.setModel(new DefaultComboBoxModel(ComboOption.values()));
    		outcomePanel.add(processingLevelBox, strings[48]);

    		JCheckBox chckbxConfirmEachCharge = new JCheckBox(Messages2.localize(strings[75]));
    		chckbxConfirmEachCharge.setEnabled(false);
    		detailsPanel.add(chckbxConfirmEachCharge, strings[49]);

    		JPanel dataFilterPanel = new JPanel();
    		detailsPanel.add(dataFilterPanel, strings[26]);
    		dataFilterPanel.setLayout(new MigLayout(strings[63], strings[42], strings[54]));

    		JPanel dangerPanel = new JPanel();
    		dataFilterPanel.add(dangerPanel, strings[30]);
    		dangerPanel.setLayout(new MigLayout(strings[63], strings[31], strings[31]));

    		JCheckBox chckbxNewCheckBox = new JCheckBox(Messages2.localize(strings[80]));
    		chckbxNewCheckBox.setEnabled(false);
    		dangerPanel.add(chckbxNewCheckBox, strings[51]);

    		JScrollPane tableScrollPane = new JScrollPane();
    		tablePanel.add(tableScrollPane, strings[53]);
    		// The table belongs to the service rather than to this dialog; it is placed into this
    		// scroll pane as is.
    		JTable table = service.table;
    		tableScrollPane.setViewportView(table);

    		// Hides internal columns by their TableColumns index so only selection, state, names,
    		// origin and date stay visible.
    		service.hideColumn(TableColumns.idColumn.index());
    		service.hideColumn(TableColumns.chargeColumn.index());
    		service.hideColumn(TableColumns.projectNameColumn.index());
    		service.hideColumn(TableColumns.projectIdColumn.index());
    		service.hideColumn(TableColumns.initialStateColumn.index());
    		service.hideColumn(TableColumns.originUserColumn.index());
    		service.hideColumn(TableColumns.originDateColumn.index());
    		service.hideColumn(TableColumns.importedIdColumn.index());
    		service.hideColumn(TableColumns.filteredColumn.index());
    		service.hideColumn(TableColumns.refreshColumn.index());
    		service.hideColumn(TableColumns.ignoredColumn.index());

    		// Narrow caps keep the checkbox and state columns small, while preferred widths give
    		// the name and date columns room.
    		table.getColumnModel().getColumn(TableColumns.selectionColumn.index()).setMaxWidth(25);
    		table.getColumnModel().getColumn(TableColumns.stateColumn.index()).setMaxWidth(120);
    		table.getColumnModel().getColumn(TableColumns.fileNameColumn.index()).setPreferredWidth(130);
    		table.getColumnModel().getColumn(TableColumns.nameColumn.index()).setPreferredWidth(130);
    		table.getColumnModel().getColumn(TableColumns.originColumn.index()).setPreferredWidth(100);
    		table.getColumnModel().getColumn(TableColumns.dateColumn.index()).setPreferredWidth(120);

    		// Lets users sort rows by clicking headers.
    		table.setAutoCreateRowSorter(true);

    		JPanel navigationPanel = new JPanel();
    		tablePanel.add(navigationPanel, strings[64]);
    		navigationPanel.setLayout(new MigLayout(strings[63], strings[31], strings[77]));

    		confirmButton = new JButton(Messages2.localize(strings[79]));
    		// Once confirmAll completes, the service is cleared and reloaded with
    		// setLoading(true); the completed Boolean is not inspected.
    		confirmButton.addActionListener(e->{
    			confirm().thenAccept(b->{
    				service.clear();
					setLoading(true);
    			});
    		});
    		confirmButton.setFont(new Font(strings[6], Font.BOLD, 11));;
    		confirmButton.setIcon(IconLoader.load(strings[33], strings[27], 16));
    		confirmButton.setFocusPainted(false);
    		navigationPanel.add(confirmButton, strings[62]);

    		expandToggle = new JToggleButton("");
    		expandToggle.setIcon(IconLoader.load(strings[33], strings[25], 16));
    		expandToggle.setSelectedIcon(IconLoader.load(strings[33], strings[13], 16));
    		expandToggle.setFocusPainted(false);
    		expandToggle.addActionListener(e->{toggleDetails();});
    		navigationPanel.add(expandToggle, strings[53]);
    		
    		// Applies the initial checkbox state to the dependent controls, matching what the
    		// checkbox listener does on each click.
    		customNameField.setEnabled(customNameBox.isSelected());
    		overwriteButton.setEnabled(customNameBox.isSelected());
    		newButton.setEnabled(customNameBox.isSelected());
    		
    		// From here on, listener-driven applyChanges calls take effect.
    		this.initialized = true;
	        setLocationRelativeTo(controller.getOwnerWindow());
	        // Fills the path field from the source; if the file does not exist, the field stays
	        // empty.
	        loadPath();
		} catch (Exception e) {
			// Any exception while building is logged at debug level and not rethrown, so the
			// constructor still returns a dialog object.
			Log.logger.debug(Log.describe(e));
		}
    }

	@Override
	public void doLayout() {
		// The shared table is revalidated before every layout pass so it fits this dialog's
		// current size.
		this.service.table.revalidate();
		super.doLayout();
	}

	/**
	 * Hides the dialog if it is shown; otherwise it shows it through showRelativeTo, which
	 * re-syncs first.
	 */
	public void toggleVisible(JFrame owner, boolean modal) {
    	if(isVisible()) {
    		setVisible(false);
    	}
    	else showRelativeTo(owner);
    }
    
    public void showRelativeTo(JFrame owner) {
    	// Re-syncs before showing so the table and status reflect the current options.
    	this.applyChanges();
        setLocationRelativeTo(owner);
        setVisible(true);
        this.toFront();
    }
    
    String getPath() {return this.pathField.getText();}
    
    boolean isIgnoredSelected() {return this.ignoredCheckBox.isSelected();}
    
    boolean isProjectSelected() {return this.projectCheckBox.isSelected();}
	
    /**
     * With a checked, non-empty custom name, sync's third argument is true when New is chosen and
     * false when Overwrite is chosen; in every other case it is true with an empty custom name.
     * Example: project box checked, name "X", Overwrite selected gives sync(projectName, "X",
     * false).
     */
    void applyChanges() {
    	int confirmState = 1;
    	if(this.initialized) {
    		if(!busy) {
    			busy = true;

        		String projectName = "";
        		String customName = "";

        		if(projectCheckBox.isSelected()) projectName = source.getProjectName();
        		if(customNameBox.isSelected() && !customNameField.getText().equals("")) {
        			customName = customNameField.getText();

        			if(!overwriteButton.isSelected()) service.sync(projectName, customName, true);
        			else service.sync(projectName, customName, false);
        		}
        		else service.sync(projectName, customName, true);

        		// commit runs after each sync so the counts read by updateStatus reflect the new
        		// options.
        		service.commit();

        		updateStatus();
    		}
    		// Cleared whether or not this call did the sync.
    		busy = false;

    		if(confirmState == 0) {
    			this.confirmButton.setEnabled(false);
    		}
    		else this.confirmButton.setEnabled(true);
    	}
    }
    
    /**
     * Reads the change counts from the service, honoring the ignored checkbox, and shows either
     * the no-changes text or a summary. Example: 3 new, 1 outdated, 0 deleted joins "3" plus the
     * plural new text with "1" plus the singular outdated text, and the deleted part stays empty.
     */
    void updateStatus() {
		int[] counts = service.countChanges(ignoredCheckBox.isSelected());
		int newCount = counts[ChangeType.NEW.index()];
		int outdatedCount = counts[ChangeType.OUTDATED.index()];
		int deletedCount = counts[ChangeType.DELETED.index()];
		
		// A total of zero across the three kinds selects the single no-changes message.
		if(newCount + outdatedCount + deletedCount == 0) statusLabel.setText(Messages2.localize(strings[16]));
		else {
			String detailOneText = "";
	    	String detailTwoText = "";
	    	String detailThreeText = "";
	    	
	    	String summaryText = "";
	    	
	    	// Each count uses a plural text above 1, a singular text at exactly 1, and is omitted
	    	// at 0.
	    	if(newCount > 0) {
	    		if(newCount > 1) detailOneText = Integer.valueOf(newCount).toString() + Messages2.localize(strings[46]);
	    		else detailOneText =  Integer.valueOf(newCount).toString() + Messages2.localize(strings[73]);
	    	}
	    	if(outdatedCount > 0) {
	    		if(outdatedCount > 1) detailTwoText = Integer.valueOf(outdatedCount).toString() + Messages2.localize(strings[12]);
	    		else detailTwoText = Integer.valueOf(outdatedCount).toString() + Messages2.localize(strings[78]);
	    	}
	    	
	    	if(deletedCount > 0) {
	    		if(deletedCount > 1) detailThreeText = Integer.valueOf(deletedCount).toString() + Messages2.localize(strings[69]);
	    		else detailThreeText = Integer.valueOf(deletedCount).toString() + Messages2.localize(strings[9]);
	    	}
	    	
	    	summaryText = detailOneText+detailTwoText+detailThreeText;
	    	// Drops the last two characters of the joined text; this branch runs only when at
	    	// least one count is positive.
	    	summaryText = summaryText.substring(0, summaryText.length()-2);
	    	
	    	statusLabel.setText(summaryText);
		}
    }
    
    /**
     * false is used by the refresh button and true after a confirm; the meaning of the flag is
     * left to the service.
     */
    private void setLoading(boolean reload) {
    	this.service.setLoading(reload);
    }
    
    /**
     * Holds busy during the update so applyChanges triggered meanwhile does not sync.
     */
    final void loadPath() {
    	busy = true;
    	File file = source.getFilePath().toFile();
    	// Only an existing file sets selectedPath and the field text, and its path is logged at
    	// info level; a missing one is logged as a warning.
    	if (file.exists()) {
    		selectedPath = source.getFilePath();
    		pathField.setText(selectedPath.toString());
    		pathField.setToolTipText(selectedPath.toString());
    		Log.logger.info(strings[2]+source.getFilePath());
    	}
    	else Log.logger.warn(strings[14]+source.getFilePath());
    	busy = false;
    }

	/**
	 * Hides the dialog and keeps the service's entries, unlike cancel.
	 */
	public void close() {
		this.setVisible(false);
		this.controller.onHidden();
	}
	
	/**
	 * Clears the service's entries before hiding, so reopening starts from an empty state.
	 */
	public void cancel() {
		this.service.clear();
		this.setVisible(false);
		this.controller.onHidden();
	}

	/**
	 * Logs a message at error level, then delegates to the EntryManager singleton; callers chain
	 * on the returned future.
	 */
	public CompletableFuture<Boolean> confirm() {
		Log.logger.error(strings[38]);
		return EntryManager.instance().confirmAll();
	}

	/**
	 * Every visibility change reaches the host before Swing shows or hides the window.
	 */
	@Override
	public void setVisible(boolean visible){
    	if(visible) {
    		controller.onShown();
    	}
    	else {
    		controller.onHidden();
    	}
    	super.setVisible(visible);
    }

	@Override
	public void onDataChanged(DataChangeEvent changeEvent) {
		this.applyChanges();
		service.refresh();
	}
	
	/**
	 * Filled once by the static initializer below and indexed by constant positions throughout the
	 * class.
	 */
	private static final String[] strings;

	// Decodes the string table used by this dialog
	static {
		// Room for 81 entries; count advances by one for each chunk decoded.
		String[] decoded = new String[81];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk length is a fixed char value; each later length is read from the
		// character after the previous chunk.
		char chunkLength = '*';
		int position = -1;
		// The XOR key used for the first block; the second block uses a different key.
		int key = 121;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters of a chunk and is combined with the block
				// key.
				switch (index % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 6;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 110;
						break;
				}
				// Each character is XORed with key ^ mask; the result is interned so equal entries
				// share one instance.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// When the block's data runs out, the loop stops if the second block is finished, or
			// otherwise resets position, length and key for it.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
			else if (secondBlock) {
				break;
			}
			else {
				// Switching to the second block starts a new data string with its own first chunk
				// length and key.
				data = "";
				dataLength = "".length();
				chunkLength = '(';
				position = -1;
				key = 124;
				secondBlock = true;
			}
		}
		strings = decoded;
	}

	
}
