/*
 * Presents a modal, tabbed settings dialog that loads its fields from the host's AppContext and
 * writes them back when the user saves. The constructor builds the button bar and five tabs, then
 * calls reloadSettings, populateFields and selectLanguage, and only afterwards sets ready, so
 * refreshStatus stays inactive while the UI is assembled. Checkboxes, key listeners, file
 * choosers, the theme list and the radios set the dirty flag, and refreshStatus enables Save only
 * when dirty is set and every counted path check passed. Closing goes through requestClose or Save
 * into closeDialog, whose save branch first runs the validators that the bindings tab registers.
 * The updating flag makes programmatic filling of fields not count as an edit.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * This class provides a settings interface to the application.
 */
public class PreferencesDialog extends JDialog implements DataListener, KeyHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Bound to Escape in the constructor, so Escape takes the same confirm-then-close path as the
	 * Cancel button.
	 */
	ActionListener escapeAction = e -> requestClose();
	/**
	 * Host the dialog reads settings from and pushes icon, toolbar and layout changes to; the
	 * constructor rejects null through requireNonNull.
	 */
	@NonNull
	private DockContext application;
	/**
	 * Taken from the host in the constructor; every persisted value shown in the fields is read
	 * from and written to this object.
	 */
	private AppContext appContext;

	/**
	 * Stays false until the constructor has built and filled all tabs; refreshStatus and the
	 * language listener do nothing before then, and it stays false if construction throws.
	 */
	private boolean ready = false;
	/**
	 * Set while fields are filled in code, so listeners that call markDirty or set dirty ignore
	 * those changes; refreshStatus also sets it around its checks so they do not re-enter.
	 */
	@Deprecated
	boolean updating = false;
	/**
	 * These three flags record that the user picked the shared, backup or cache directory with a
	 * chooser; refreshStatus counts a failed check on that path against allGood only once its flag
	 * is set.
	 */
	boolean jDirChosen = false;
	boolean mDirChosen = false;
	boolean vDirChosen = false;
	/**
	 * The Save button returned by createButtonPanel; markDirty enables it and refreshStatus
	 * re-derives its state from dirty and the path checks.
	 */
	private JButton applyButton;
	/**
	 * True once an edit happened since the last load or close; requestClose prompts the user only
	 * when it is set.
	 */
	boolean dirty = false;
	/**
	 * Static so selectMatch can reach it without an instance; it refers to the list of the most
	 * recently built dialog and is null until createInterfacePanel runs.
	 */
	protected static JList<?> themeList;
	/**
	 * Index last applied as the theme; the selection listener compares against it to skip repeated
	 * events and restores it when the selection is cleared.
	 */
	protected int lastSelectedIndex = 0;
	protected ListSelectionListener themeSelectionListener = null;
	/**
	 * Language in effect at the first load; closeDialog writes selectedLanguage to AppContext only
	 * when the two differ.
	 */
	private String initialLanguage = "";
	public String selectedLanguage = "";
	/**
	 * Starts as the manager's current theme name and is replaced by refreshLookAndFeel;
	 * closeDialog stores it in AppContext when it is non-null.
	 */
	private String themeName = LookAndFeelManager.currentThemeName;
	public void setApplication(DockContext app) {
		this.application = app;
	}

	public DockContext getApplication() {
		return application;
	}

	/**
	 * Selects the first theme entry whose text starts with key, searching forward from index 0 as
	 * JList.getNextMatch does, ignoring case. With no match it clears the selection, which the
	 * theme listener answers by reselecting lastSelectedIndex.
	 */
	public static void selectMatch(String key) {
		try {
			int cx = themeList.getNextMatch(key, 0, Position.Bias.Forward);
			if (cx != -1) {
				themeList.setSelectedIndex(cx);
			}
			else {
				themeList.clearSelection();
			}
		}
		catch (Exception ex) {
			// Any failure, including a null list before an interface tab was built, is logged
			// instead of being thrown to the caller.
			Log.logger.error(ex);
		}
	}

	/**
	 * Re-evaluates the status area and the path checks, then decides whether Save is enabled. It
	 * runs only once ready is set, shows a wait cursor on both the dialog and the main frame while
	 * it works, and skips the whole check block when updating is already set. Save ends up enabled
	 * only when dirty is true and allGood survived every check that counted.
	 */
	public void refreshStatus() {
		// allGood turns false on any counted failure; profileGood records that launch information
		// was found and gates the data and cache path checks below.
		boolean allGood = true;
		boolean profileGood = false;
		if (this.ready) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			application.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log.trace(strings[27]);
			if (!updating) {
				updating = true;
				if (statusField.getText().trim() != "") {
					// The launch information lookup decides the status presentation: when it
					// returns null, the version and status fields turn red, get an error tooltip,
					// and profileGood stays false.
					LaunchInfo launchInfo = ServiceContext.getInstance()
							.get(LaunchInfo.class);
					JLabel profileLabel = new JLabel();
					JLabel colorLabel = new JLabel();
					if (launchInfo != null) {
						profileLabel.setIcon(
								IconLoader.load(
										strings[153],
										strings[2], 14));
						profileLabel.setToolTipText(Messages2.get(
								strings[60]));
						// Version text is the launch name, a separator entry from the table and
						// the version, e.g. a name and a version joined into one label.
						versionLabel.setText(launchInfo.getName()
								+ strings[83] + launchInfo.getVersion());
						versionLabel.setToolTipText(null);
						statusField.setToolTipText(null);
						colorLabel.setVisible(true);
						colorLabel.setToolTipText(ColorTooltip.buildTooltipHtml(launchInfo));
						profileGood = true;
					}
					else {
						profileLabel.setIcon(IconLoader.load(
								strings[153],
								strings[11], 14));
						profileLabel.setToolTipText(Messages2.get(
								strings[73]));
						versionLabel.setForeground(Color.RED);
						versionLabel.setToolTipText(Messages2.get(
								strings[178]));
						statusField.setForeground(Color.RED);
						statusField
								.setToolTipText(Messages2.get(
										strings[178]));
						colorLabel.setVisible(false);
					}
				}

				JLabel dataProfileLabel = new JLabel();
				JLabel cacheLabel = new JLabel();
				// Data and cache paths are checked only when a profile name is shown and launch
				// information was found; in any other case they cannot lower allGood.
				if (!profileField.getText().trim().equals("")
						&& (profileGood)) {
					// The checkbox governs the data-path controls: ticked, they are enabled and
					// the data path's check counts, where a null result from validatePath is
					// treated as failure; unticked, they are disabled and the check is skipped.
					if (usePathCheck.isSelected()) {
						resetButton.setEnabled(true);
						dataPathField.setEnabled(true);
						browseDataButton.setEnabled(true);
						dataProfileLabel.setVisible(true);
						if (FileChooserPanel.validatePath(dataPathField,
								dataProfileLabel, "", "",
								false, false) == null) {
							allGood = false;
						}
					}
					else {
						dataProfileLabel.setVisible(false);
						resetButton.setEnabled(false);
						dataPathField.setEnabled(false);
						browseDataButton.setEnabled(false);
					}
					cacheLabel.setVisible(true);
					Boolean cache_path = FileChooserPanel.validatePath(
							cachePathField, cacheLabel, "",
							"", false, false);
					// A bad cache path counts only after the user chose one with the cache
					// chooser, so a stored path that fails validation does not block Save on its
					// own.
					if (vDirChosen && cache_path == null) {
						allGood = false;
					}
				}
				// Shared and backup directories are validated on every pass, independent of the
				// profile and launch state.
				Boolean jars_path = FileChooserPanel.validatePath(
						sharedDirField, sharedDirLabel, "", "",
						false, false);
				if (jDirChosen && jars_path == null) {
					allGood = false;
				}
				Boolean macros_path = FileChooserPanel.validatePath(
						backupDirField, backupDirLabel, "", "",
						true, false);
				if (mDirChosen && macros_path == null) {
					allGood = false;
				}
				updating = false;
			}
			// Save is disabled first and re-enabled only for the dirty-and-valid case, so after
			// this point a clean dialog shows Save greyed out even if markDirty had enabled it.
			applyButton.setEnabled(false);
			if (dirty) {
				if (allGood) {
					applyButton.setEnabled(true);
				}
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			application.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Static so that a newly built dialog opens on the tab shown last; the constructor passes it
	 * to selectTab, and updateTabIcons and selectTab keep it current.
	 */
	private static int selectedTab = 0;

	/**
	 * Reloads each tab's 24-pixel icon, using one colour variant for the selected tab and another
	 * for all others; a tab whose index has no TabKind keeps its current icon.
	 */
	public void updateTabIcons() {
		selectedTab = tabs.getSelectedIndex();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			String color = i == selectedTab ? strings[144]
					: strings[150];
			TabKind tab = TabKind.forIndex(i);
			if (tab != null) {
				ImageIcon kind = IconLoader.load(
						strings[153] + color,
						tab.getIconName(), 24);
				tabs.setIconAt(i, kind);
			}
		}
		tabs.repaint();
	}

	@NonNull
	public PreferencesDialog selectTab(final int index) {
		if ((index > -1) && (index < tabs.getTabCount())) {
			selectedTab = index;
			tabs.setSelectedIndex(selectedTab);
		}
		return this;
	}

	@NonNull
	private final JTabbedPane tabs;
	private JTextField profileField;
	private JTextField statusField;
	private JTextField workspaceField;
	private JTextField dataPathField;
	private JCheckBox usePathCheck;
	private JButton resetButton;
	private JButton browseDataButton;
	private JTextField cachePathField;
	private JLabel versionLabel;
	private JPanel groupPanel;
	private LanguageSelector languageCombo;
	private JCheckBox sharingCheck;
	private JLabel sharingLabel;
	private JTextField sharingField;
	private JCheckBox featureOneCheck;
	private JCheckBox featureTwoCheck;
	private JCheckBox tooltipsCheck;
	private JLabel infoLabel;
	private JTextField sharedDirField;
	private JLabel sharedDirLabel;
	private JLabel sharedHeaderLabel;
	private JTextField backupDirField;
	private JLabel backupDirLabel;
	private JLabel backupHeaderLabel;
	/**
	 * Border-layout panel created by buildRootPanel; it holds the tab pane.
	 */
	@NonNull
	private final JPanel mainPanel;
	private JPanel interfacePanel;
	private FileChooserPanel pathChooser;
	private StorageType fileStore;
	private JTextField storagePathField;
	private JLabel themeLabel;
	private JRadioButton compactRadio;
	private JRadioButton standardRadio;
	private JRadioButton largeRadio;
	/**
	 * Checks that validateAll runs before saving; each must return Boolean.TRUE for the save to go
	 * ahead.
	 */
	@NonNull
	private final List<Callable<Boolean>> validators = new ArrayList<>();

	/**
	 * Builds the modal dialog. The button bar is created before the tabs so applyButton exists
	 * when reloadSettings and markDirty use it, and every tab panel must exist before
	 * reloadSettings and populateFields fill their fields. ready is set only after those calls and
	 * dirty is reset after them, so filling fields in code never counts as an edit.
	 */
	public PreferencesDialog(final Window window,
			@NonNull final DockContext app) {
		// Application-modal: while shown it blocks input to the application's other windows, and
		// setVisible(true) returns only once the dialog is hidden.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);

		addWindowListener(new DialogWindowListener(this));
		Formats.addListener(new FormatsListener(this));
		getContentPane()
				.setLayout(
						new MigLayout("",
								strings[90], strings[47]));
		this.mainPanel = buildRootPanel();
		this.tabs = new JTabbedPane(SwingConstants.TOP);
		try {
			// WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever component inside the dialog has
			// the focus.
			final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
					0);
			getRootPane().registerKeyboardAction(this.escapeAction, stroke,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			// A null host throws here; the catch at the end logs it, so the constructor still
			// returns with ready left false.
			this.application = Objects.requireNonNull(app, strings[163]);
			this.appContext = app.getAppContext();
			// Initial size only; refreshLookAndFeel later calls pack, which resizes the dialog to
			// its preferred size.
			setSize(650, 720);
			setResizable(true);
			Log.logger.debug(strings[122]);
			mainPanel.add(this.tabs);
			this.tabs.setFocusable(false);
			this.tabs.addChangeListener(new TabChangeListener(this));
			final String fontName = strings[45];
			{
				// Must run before any tab is built, since it creates applyButton and adds the
				// button bar to the content pane.
				applyButton = createButtonPanel(fontName);
			}
			{
				// Tabs are added in a fixed order; the general tab must come before the sharing
				// tab, whose fields borrow cachePathField's border.
				this.tabs.addTab(TabKind.GENERAL.getTitle(),
						TabKind.GENERAL.getIcon(), createGeneralPanel(fontName),
						null);
			}
			{
				this.tabs.addTab(TabKind.SHARING.getTitle(),
						TabKind.SHARING.getIcon(), createSharingPanel(fontName), null);
			}
			{
				this.tabs.addTab(TabKind.BINDINGS.getTitle(),
						TabKind.BINDINGS.getIcon(), createBindingsPanel(), null);
			}
			{
				this.tabs.addTab(TabKind.INTERFACE.getTitle(),
						TabKind.INTERFACE.getIcon(), createInterfacePanel(fontName),
						null);
			}
			{
				this.tabs.addTab(TabKind.SYSTEM.getTitle(),
						TabKind.SYSTEM.getIcon(), createSystemPanel(), null);
			}
			// reloadSettings already ends with populateFields; the second populateFields call
			// fills the same fields again with updating cleared.
			reloadSettings();
			populateFields();
			selectLanguage();
			this.ready = true;
			this.dirty = false;
			// Restores the tab remembered from the last dialog; out-of-range values are ignored by
			// selectTab.
			selectTab(selectedTab);
			setLocationRelativeTo(window);
		}
		catch (final Exception e) {
			Log.logger.error(Messages2.get(strings[149]) + e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Adds the panel to the content pane as a side effect, so it must run after the content pane's
	 * MigLayout is set.
	 */
	private JPanel buildRootPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(panel, strings[88]);
		return panel;
	}

	/**
	 * The bindings tab gets the host's settings and markDirty as its change callback; its
	 * saveChecked is registered as a validator, so saving only goes ahead when it returns true.
	 */
	private SettingsPanel createBindingsPanel() {
		final SettingsPanel p = new SettingsPanel(getApplication().getSettings(),
				this::markDirty);
		// The cast selects Callable<Boolean> as the target type of the method reference.
		validators.add((Callable<Boolean>) p::saveChecked);
		return p;
	}

	/**
	 * Runs the validators in the order they were added and stops at the first one that returns
	 * anything but Boolean.TRUE, false or null alike, or throws; a throw is logged and treated as
	 * failure. With no validators it returns true.
	 */
	public boolean validateAll() {
		for (final Callable<Boolean> v : validators) {
			try {
				if (!Boolean.TRUE.equals(v.call()))
					return false;
			}
			catch (final Exception ex) {
				Log.logger.error(Log.stackTrace(ex));
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the general tab: a titled group with the workspace, data and cache paths and their
	 * choosers, a status panel with the version, status and a display-only path chooser, a profile
	 * panel, and a policy box. Fields are created empty here; reloadSettings and populateFields
	 * fill them later.
	 */
	private JPanel createGeneralPanel(final String fontName) {
		final JPanel generalPanel = new JPanel();
		this.groupPanel = new JPanel();
		groupPanel.setPreferredSize(new Dimension(503, 90));
		final JLabel groupLabel = new JLabel(
				Messages2.get(strings[29]));
		groupLabel.setOpaque(true);
		groupLabel.setFont(groupLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		generalPanel.setLayout(new MigLayout("", strings[93],
				strings[52]));
		// The bold italic label is drawn as the title inside the etched border of groupPanel.
		final ComponentTitledBorder border = new ComponentTitledBorder(groupLabel, groupPanel,
				BorderFactory.createEtchedBorder());
		groupPanel.setBorder(border);
		generalPanel.add(groupPanel, strings[89]);
		groupPanel.setLayout(new MigLayout("",
				strings[91], strings[56]));
		final JLabel wsLabel = new JLabel(Messages2.get(strings[124]));
		wsLabel.setToolTipText(Messages2.get(
				strings[171]));
		groupPanel.add(wsLabel, strings[59]);
		wsLabel.setFont(new Font(fontName, 2, 11));
		workspaceField = new JTextField();
		groupPanel.add(workspaceField, strings[159]);
		// Disabled and read-only; only populateFields writes it.
		workspaceField.setEnabled(false);
		workspaceField.setEditable(false);
		workspaceField.setToolTipText(
				Messages2.get(strings[179]));
		workspaceField.setFont(new Font(fontName, 0, 11));
		workspaceField.setColumns(10);
		workspaceField.setBorder(BorderFactory.createCompoundBorder(
				workspaceField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		usePathCheck = new JCheckBox(
				Messages2.get(strings[177]));
		// Created disabled; refreshStatus reads its state to enable or disable the data-path
		// controls.
		usePathCheck.setEnabled(false);
		groupPanel.add(usePathCheck, strings[95]);
		// A user toggle sets dirty and reruns refreshStatus, which brings the data field, browse
		// button and reset button in line with the new state; toggles while updating are ignored.
		usePathCheck.addActionListener(e -> {
			if (!updating) {
				dirty = true;
				refreshStatus();
			}
		});
		final String message = Messages2.get(strings[67]);
		usePathCheck.setToolTipText(strings[57] + message
				+ strings[173]);
		usePathCheck.setFont(new Font(fontName, 0, 11));
		dataPathField = new JTextField();
		dataPathField.setToolTipText(
				Messages2.get(strings[145]));
		dataPathField.addKeyListener(new DataPathKeyListener(this));
		groupPanel.add(dataPathField, strings[8]);
		dataPathField.setEnabled(false);
		dataPathField.setFont(new Font(fontName, 0, 11));
		dataPathField.setColumns(10);
		dataPathField.setBorder(BorderFactory.createCompoundBorder(
				dataPathField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		browseDataButton = new JButton("");
		browseDataButton.setIcon(IconLoader.load(
				strings[153],
				strings[97], 24));
		groupPanel.add(browseDataButton, strings[71]);
		// Opens a chooser at the data field's text, accepting files or directories. On approve, an
		// existing selection is used as is and a missing one is replaced by its parent, e.g.
		// /a/b/new gives /a/b; that path goes into the field and tooltip and dirty is set. It sets
		// no chosen flag and does not call refreshStatus.
		browseDataButton.addActionListener(l -> {
			final FileChooser2 fileChooser = new FileChooser2();
			final java.io.File startFile = new File(dataPathField.getText());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setCurrentDirectory(startFile.getAbsoluteFile());
			fileChooser.setSelectedFile(startFile.getAbsoluteFile());
			fileChooser.setDialogTitle(
					Messages2.get(strings[109]));
			fileChooser.setApproveButtonText(
					Messages2.get(strings[157]));
			final int rc = fileChooser.showOpenDialog(PreferencesDialog.this);
			java.io.File file = null;
			// Returns focus to the dialog once the chooser has closed, whatever its result.
			requestFocus();
			switch (rc) {
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null) {
						if (fileChooser.getSelectedFile().exists()) {
							file = fileChooser.getSelectedFile();
						}
						else {
							file = new File(fileChooser.getSelectedFile()
									.getParent());
						}
						dirty = true;
						dataPathField.setText(file.getAbsolutePath());
						dataPathField.setToolTipText(dataPathField.getText());
					}
					break;
				case JFileChooser.CANCEL_OPTION:
				default:
					break;
			}
			// Clears the chooser's child components once it has been used.
			fileChooser.removeAll();
			file = null;
		});
		browseDataButton.setEnabled(false);
		cachePathField = new JTextField();
		cachePathField.addKeyListener(new CachePathKeyListener(this));
		final JLabel allCacheLabel = new JLabel(
				Messages2.get(strings[125]));
		groupPanel.add(allCacheLabel, strings[135]);
		allCacheLabel.setToolTipText(null);
		allCacheLabel.setFont(new Font(fontName, 2, 11));
		groupPanel.add(cachePathField, strings[62]);
		cachePathField.setToolTipText(
				Messages2.get(strings[160]));
		cachePathField.setFont(new Font(fontName, 0, 11));
		cachePathField.setColumns(10);
		cachePathField.setBorder(BorderFactory.createCompoundBorder(
				cachePathField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		final JLabel statusLabel = new JLabel("");
		statusLabel.setIcon(IconLoader.load(
				strings[153],
				strings[2], 14));
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		statusLabel.setFont(new Font(fontName, 0, 11));
		groupPanel.add(statusLabel, strings[168]);
		final JLabel workspaceStatusLabel = new JLabel("");
		workspaceStatusLabel.setIcon(IconLoader.load(
				strings[153],
				strings[2], 14));
		workspaceStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		workspaceStatusLabel.setFont(new Font(fontName, 0, 11));
		groupPanel.add(workspaceStatusLabel, strings[55]);
		final JLabel masterStatusLabel = new JLabel("");
		masterStatusLabel.setIcon(IconLoader.load(
				strings[153],
				strings[2], 14));
		masterStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		masterStatusLabel.setFont(new Font(fontName, 0, 11));
		groupPanel.add(masterStatusLabel, strings[117]);
		final JButton directoryButton = new JButton();
		directoryButton.setIcon(
				IconLoader.load(
						strings[153],
						strings[97], 24));
		directoryButton.setMaximumSize(new Dimension(30, 30));
		// The chooser button is disabled when AppContext locks the cache path; populateFields
		// applies the same lock to the field itself.
		directoryButton.setEnabled(!this.appContext.isCachePathLocked());
		groupPanel.add(directoryButton, strings[61]);
		resetButton = new JButton(Messages2.get(strings[143]));
		groupPanel.add(resetButton, strings[120]);
		resetButton.setEnabled(false);
		// Same selection rules as the data chooser, but it also sets vDirChosen, so the cache
		// path's check starts counting; refreshStatus is not called here.
		directoryButton.addActionListener(arg0 -> {
			final FileChooser2 fileChooser = new FileChooser2();
			final java.io.File startFile = new File(cachePathField.getText());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setCurrentDirectory(startFile.getAbsoluteFile());
			fileChooser.setSelectedFile(startFile.getAbsoluteFile());
			fileChooser.setDialogTitle(
					Messages2.get(strings[68]));
			fileChooser.setApproveButtonText(
					Messages2.get(strings[131]));
			final int rc = fileChooser.showOpenDialog(PreferencesDialog.this);
			java.io.File file = null;
			requestFocus();
			switch (rc) {
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null) {
						if (fileChooser.getSelectedFile().exists()) {
							file = fileChooser.getSelectedFile();
						}
						else {
							file = new File(fileChooser.getSelectedFile()
									.getParent());
						}
						dirty = true;
						vDirChosen = true;
						cachePathField.setText(file.getAbsolutePath());
						cachePathField.setToolTipText(cachePathField.getText());
					}
					break;
				case JFileChooser.CANCEL_OPTION:
				default:
					break;
			}
			fileChooser.removeAll();
			file = null;
		});
		final JPanel statusPanel = new JPanel();
		statusPanel.setBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalPanel.add(statusPanel, strings[117]);
		statusPanel.setLayout(new MigLayout("",
				strings[48], strings[84]));
		final JLabel appStatusLabel = new JLabel("");
		statusPanel.add(appStatusLabel, strings[137]);
		appStatusLabel.setIcon(
				IconLoader.load(
						strings[153],
						strings[92], 24));
		appStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		appStatusLabel.setFont(new Font(fontName, 0, 11));
		versionLabel = new JLabel(strings[15]);
		statusPanel.add(versionLabel, strings[86]);
		versionLabel.setFont(new Font(fontName, 1, 11));
		final JLabel lblNewLabel = new JLabel("");
		statusPanel.add(lblNewLabel, strings[85]);
		lblNewLabel.setIcon(
				IconLoader.load(
						strings[153],
						strings[2], 14));
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setFont(new Font(fontName, 0, 11));
		statusField = new JTextField("");
		statusPanel.add(statusField, strings[46]);
		statusField.setEnabled(false);
		statusField.setEditable(false);
		statusField.setFont(new Font(fontName, 0, 11));
		statusField.setColumns(10);
		statusField.setBorder(BorderFactory.createCompoundBorder(
				statusField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		final OutputLocation location = ServiceContext.getInstance()
				.getOutputLocation();
		final String base = Messages.format(
				strings[58], new Object[0]);
		// Built from the base path and the output location's path, then disabled recursively, so
		// it only displays a path; reloadSettings sets the path it shows.
		pathChooser = new FileChooserPanel(this, this.appContext.getBasePath(), location.getPath(),
				base,
				"", strings[41], true,
				true, false);
		statusPanel.add(pathChooser, strings[49]);
		ComponentUtils.setEnabledRecursively(pathChooser, false);
		final JPanel timestampPanel = new JPanel();
		timestampPanel.setBorder(
				new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalPanel.add(timestampPanel, strings[88]);
		timestampPanel.setLayout(new MigLayout("",
				strings[69], strings[19]));
		infoLabel = new JLabel("");
		timestampPanel.add(infoLabel, strings[129]);
		infoLabel.setFont(new Font(fontName, 0, 11));
		final JLabel profileLabel = new JLabel(
				Messages2.get(strings[121]));
		timestampPanel.add(profileLabel, strings[114]);
		profileLabel.setFont(new Font(fontName, 0, 11));
		profileField = new JTextField();
		timestampPanel.add(profileField, strings[75]);
		profileField.setEditable(false);
		profileField.setToolTipText(
				Messages2.get(strings[12]));
		profileField.setFont(new Font(fontName, 1, 14));
		profileField.setColumns(10);
		final JTextField workspaceIdField = new JTextField();
		timestampPanel.add(workspaceIdField, strings[118]);
		workspaceIdField.setEditable(false);
		workspaceIdField.setEnabled(false);
		workspaceIdField.setColumns(10);
		final JPanel policyPanel = new JPanel();
		// The titled border takes the look and feel's border stored under a table key, with a
		// localised title.
		policyPanel.setBorder(new TitledBorder(
				UIManager.getBorder(
						strings[98]),
				Messages2.get(strings[77]),
				TitledBorder.LEADING, TitledBorder.TOP, null));
		policyPanel.setLayout(new MigLayout(strings[175],
				strings[174], strings[96]));
		featureOneCheck = new JCheckBox(
				Messages2.get(strings[82]));
		// Both feature checkboxes start disabled; a change calls markDirty, reloadSettings clears
		// them and saveSettings passes their state to the app.
		featureOneCheck.setEnabled(false);
		featureOneCheck.addActionListener(e -> {
			markDirty();
		});
		policyPanel.add(featureOneCheck, strings[63]);
		featureTwoCheck = new JCheckBox(
				Messages2.get(strings[158]));
		featureTwoCheck.setEnabled(false);
		featureTwoCheck.addActionListener(e -> markDirty());
		featureTwoCheck.setSelected(false);
		policyPanel.add(featureTwoCheck, strings[54]);
		generalPanel.add(policyPanel, strings[13]);
		return generalPanel;
	}

	/**
	 * Builds the sharing tab: a shared-directory group with its chooser plus the sharing checkbox
	 * and name field, and a backup group with its chooser and, when the desktop storage has an
	 * entry, a read-only field showing that entry's path.
	 */
	private Component createSharingPanel(final String fontName) {
		final JPanel sharingPanel = new JPanel();
		sharingPanel.setLayout(new MigLayout("",
				strings[18], strings[169]));
		final JPanel sharedPanel = new JPanel();
		sharedPanel.setPreferredSize(new Dimension(503, 90));
		sharedPanel.setBounds(3, 339, 581, 119);
		final JLabel sharedLabel = new JLabel(Messages2.get(strings[146]));
		sharedLabel.setOpaque(true);
		sharedLabel.setFont(sharedLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		sharedPanel.setBorder(new ComponentTitledBorder(sharedLabel, sharedPanel,
				BorderFactory.createEtchedBorder()));
		sharingPanel.add(sharedPanel, strings[142]);
		sharedPanel.setLayout(new MigLayout(strings[113],
				strings[9], strings[64]));
		sharedHeaderLabel = new JLabel(Messages2.get(strings[136]));
		sharedHeaderLabel.setToolTipText(null);
		sharedHeaderLabel.setFont(new Font(fontName, 2, 11));
		sharedPanel.add(sharedHeaderLabel, strings[21]);
		sharedDirLabel = new JLabel("");
		sharedDirLabel.setIcon(IconLoader.load(
				strings[138],
				strings[16], 14));
		sharedDirLabel.setHorizontalAlignment(SwingConstants.CENTER);
		sharedDirLabel.setFont(new Font(fontName, 0, 11));
		sharedPanel.add(sharedDirLabel, strings[103]);
		sharedDirField = new JTextField();
		sharedDirField.addKeyListener(new SharedDirKeyListener(this));
		sharedDirField.setFont(new Font(fontName, 0, 11));
		sharedDirField.setColumns(10);
		// Borrows cachePathField's current border as the outer border, so createGeneralPanel must
		// have run first or this line throws.
		sharedDirField.setBorder(BorderFactory.createCompoundBorder(
				cachePathField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		sharedPanel.add(sharedDirField, strings[152]);
		final JButton sharedDirBtn = new JButton("");
		sharedPanel.add(sharedDirBtn, strings[164]);
		sharedDirBtn.setMaximumSize(new Dimension(30, 30));
		sharedDirBtn.setIcon(IconLoader.load(
				strings[153],
				strings[39], 24));
		// Disabled when AppContext locks the shared directory; populateFields applies the same
		// lock to the field.
		sharedDirBtn.setEnabled(!this.appContext.isSharedDirLocked());
		// Closes the host's popups, then follows the same selection rules as the other choosers;
		// on approve it sets dirty and jDirChosen and reruns refreshStatus, so the new path is
		// validated at once.
		sharedDirBtn.addActionListener(l -> {
			this.application.getApp().closePopups();
			final java.io.File startFile = new File(sharedDirField.getText());
			final FileChooser2 fileChooser = new FileChooser2();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setCurrentDirectory(startFile.getAbsoluteFile());
			fileChooser.setSelectedFile(startFile.getAbsoluteFile());
			fileChooser.setDialogTitle(
					Messages2.get(strings[100]));
			fileChooser.setApproveButtonText(
					Messages2.get(strings[165]));
			java.io.File file = null;
			final int rc = fileChooser.showOpenDialog(PreferencesDialog.this);
			requestFocus();
			switch (rc) {
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null) {
						if (fileChooser.getSelectedFile().exists()) {
							file = fileChooser.getSelectedFile();
						}
						else {
							file = new File(fileChooser.getSelectedFile()
									.getParent());
						}
						sharedDirField.setText(file.getAbsolutePath());
						dirty = true;
						jDirChosen = true;
						refreshStatus();
					}
					break;
				case JFileChooser.CANCEL_OPTION:
				default:
					break;
			}
			fileChooser.removeAll();
			file = null;
		});
		final JPanel policyPanel = new JPanel();
		sharedPanel.add(policyPanel, strings[106]);
		policyPanel.setLayout(new MigLayout(strings[175],
				strings[44], strings[166]));
		sharingCheck = new JCheckBox(
				Messages2.get(strings[1]));
		// Created disabled; populateFields sets its state and saveSettings writes it back.
		sharingCheck.setEnabled(false);
		policyPanel.add(sharingCheck, strings[24]);
		sharingLabel = new JLabel(
				Messages2.get(strings[10]));
		policyPanel.add(sharingLabel, strings[176]);
		sharingField = new JTextField();
		// Typing in the sharing name goes to a key listener that receives this dialog.
		sharingField.addKeyListener(new SharingNameKeyListener(this));
		policyPanel.add(sharingField, strings[101]);
		sharingField.setColumns(10);
		final JPanel backupPanel = new JPanel();
		backupPanel.setPreferredSize(new Dimension(503, 90));
		backupPanel.setBounds(3, 339, 581, 119);
		final JLabel backupLabel = new JLabel(
				Messages2.get(strings[42]));
		backupLabel.setOpaque(true);
		backupLabel.setFont(backupLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		backupPanel.setBorder(new ComponentTitledBorder(backupLabel, backupPanel,
				BorderFactory.createEtchedBorder()));
		sharingPanel.add(backupPanel, strings[99]);
		backupPanel.setLayout(new MigLayout(strings[175],
				strings[22], strings[139]));
		backupHeaderLabel = new JLabel(
				Messages2.get(strings[133]));
		backupHeaderLabel.setToolTipText(null);
		backupHeaderLabel.setFont(new Font(fontName, 2, 11));
		backupPanel.add(backupHeaderLabel, strings[154]);
		backupDirLabel = new JLabel("");
		backupDirLabel.setIcon(IconLoader.load(
				strings[153],
				strings[2], 14));
		backupDirLabel.setHorizontalAlignment(SwingConstants.CENTER);
		backupDirLabel.setFont(new Font(fontName, 0, 11));
		backupPanel.add(backupDirLabel, strings[50]);
		backupDirField = new JTextField();
		backupDirField.addKeyListener(new BackupDirKeyListener(this));
		backupDirField.setFont(new Font(fontName, 0, 11));
		backupDirField.setColumns(10);
		// Same border dependency on cachePathField as the shared field.
		backupDirField.setBorder(BorderFactory.createCompoundBorder(
				cachePathField.getBorder(),
				BorderFactory.createEmptyBorder(0, 5, 0, 0)));
		backupPanel.add(backupDirField, strings[118]);
		final JButton b1 = new JButton("");
		backupPanel.add(b1, strings[25]);
		b1.setMaximumSize(new Dimension(30, 30));
		b1.setIcon(
				IconLoader.load(
						strings[153],
						strings[97], 24));
		// Disabled when AppContext locks the backup directory.
		b1.setEnabled(!this.appContext.isBackupDirLocked());
		// The returned instance is not kept; the storage is read through the static getStorage,
		// and the path field exists only when it has an entry.
		DesktopHost.getInstance();
		if (DesktopHost.getStorage()
				.getEntry() != null) {
			final JLabel jarPathLabel = new JLabel(
					Messages2.get(strings[112]));
			backupPanel.add(jarPathLabel, strings[34]);
			storagePathField = new JTextField();
			storagePathField.setEditable(false);
			storagePathField
					.setText(DesktopHost.getStorage().getEntry()
							.getPath().toString());
			backupPanel.add(storagePathField, strings[78]);
			storagePathField.setColumns(10);
		}
		// Like the shared chooser, but the chooser also gets the start file in its constructor; on
		// approve it sets dirty and mDirChosen and reruns refreshStatus.
		b1.addActionListener(l -> {
			this.application.getApp().closePopups();
			final java.io.File startFile = new File(backupDirField.getText());
			final FileChooser2 fileChooser = new FileChooser2(startFile
					.getAbsoluteFile());
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setCurrentDirectory(startFile.getAbsoluteFile());
			fileChooser.setSelectedFile(startFile.getAbsoluteFile());
			fileChooser.setDialogTitle(
					Messages2.get(strings[102]));
			fileChooser.setApproveButtonText(
					Messages2.get(strings[141]));
			java.io.File file = null;
			final int rc = fileChooser.showOpenDialog(PreferencesDialog.this);
			requestFocus();
			switch (rc) {
				case JFileChooser.APPROVE_OPTION:
					if (fileChooser.getSelectedFile() != null) {
						if (fileChooser.getSelectedFile().exists()) {
							file = fileChooser.getSelectedFile();
						}
						else {
							file = new File(fileChooser.getSelectedFile()
									.getParent());
						}
						backupDirField.setText(file.getAbsolutePath());
						dirty = true;
						mDirChosen = true;
						refreshStatus();
					}
					break;
				case JFileChooser.CANCEL_OPTION:
					break;
				default:
					break;
			}
			fileChooser.removeAll();
			file = null;
		});
		return sharingPanel;
	}

	/**
	 * Builds the interface tab: the language selector, the theme list, the tooltip options and
	 * three icon-size radios. The theme listener is created first and attached once the list
	 * exists.
	 */
	private Component createInterfacePanel(final String fontName) {
		final JPanel interfaceParentPanel = new JPanel();
		// Reacts only to final selection events. A change to a new index marks dirty, records the
		// index and defers refreshLookAndFeel with invokeLater, so the theme switch runs after the
		// list finishes handling its event. A cleared selection, index -1, is reset to
		// lastSelectedIndex, so the list does not stay empty; selecting the same index again does
		// nothing.
		themeSelectionListener = event -> {
			if (!event.getValueIsAdjusting()) {
				if (!updating) {
					dirty = true;
				}
				if (themeList.getSelectedIndex() != -1) {
					if (lastSelectedIndex == themeList.getSelectedIndex()) {
					}
					else {
						markDirty();
						lastSelectedIndex = themeList.getSelectedIndex();
						SwingUtilities.invokeLater(() -> refreshLookAndFeel());
					}
				}
				else {
					themeList.setSelectedIndex(lastSelectedIndex);
				}
			}
		};
		interfaceParentPanel.setLayout(
				new MigLayout("", strings[23],
						strings[156]));
		interfacePanel = new JPanel();
		interfaceParentPanel.add(interfacePanel, strings[88]);
		interfacePanel.setLayout(new MigLayout("",
				strings[155], strings[87]));
		final JLabel lblNewLabel_1 = new JLabel(
				Messages2.get(strings[104]));
		interfacePanel.add(lblNewLabel_1, strings[33]);
		languageCombo = new LanguageSelector();
		interfacePanel.add(languageCombo, strings[134]);
		// Active only after construction: it switches Messages2 and Formats to the chosen language
		// at once, informs the user in a message box, marks dirty and calls selectLanguage to sync
		// the combo with Messages2's locale.
		languageCombo.addActionListener(e -> {
			if (ready) {
				selectedLanguage = languageCombo
						.getSelectedLanguage();
				// Builds a locale that carries only a language code, with no country.
				final Locale myLocale = new Locale(
						selectedLanguage);
				Messages2.setLocale(myLocale);
				Formats.setLocale(myLocale);
				JOptionPane.showMessageDialog(PreferencesDialog.this, Messages2.get(
						strings[115]), Messages2.get(
						strings[14]),
						JOptionPane.INFORMATION_MESSAGE);
				markDirty();
				selectLanguage();
			}
		});
		final JLabel lblNewLabel_2 = new JLabel(
				Messages2.get(strings[28]));
		interfacePanel.add(lblNewLabel_2, strings[30]);
		// Replaces the static reference, so selectMatch works on this dialog's list from now on.
		themeList = new JList<>(LookAndFeelManager.themeClassNames);
		interfacePanel.add(themeList, strings[4]);
		themeList.setFont(new Font(fontName, 0, 12));
		themeList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		// Selected before the listener is attached, so this initial selection neither marks dirty
		// nor switches the theme.
		themeList.setSelectedIndex(0);
		themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		themeList.addListSelectionListener(themeSelectionListener);
		tooltipsCheck = new JCheckBox(
				Messages2.get(strings[170]));
		tooltipsCheck.setEnabled(false);
		interfacePanel.add(tooltipsCheck, strings[107]);
		tooltipsCheck.setSelected(true);
		final JCheckBox displayTooltipsCheck = new JCheckBox(
				Messages2.get(strings[36]));
		interfacePanel.add(displayTooltipsCheck, strings[116]);
		// Toggling enables or disables tooltips through the shared ToolTipManager for the whole
		// application at once, before any save; setSelected below fires no action listeners, so it
		// changes neither.
		displayTooltipsCheck.addActionListener(l -> {
			markDirty();
			ToolTipManager.sharedInstance().setEnabled(
					displayTooltipsCheck.isSelected());
		});
		displayTooltipsCheck.setSelected(true);
		themeLabel = new JLabel(
				Messages2.get(strings[74]));
		interfacePanel.add(themeLabel, strings[70]);
		final ButtonGroup group = new ButtonGroup();
		compactRadio = new JRadioButton(
				Messages2.get(strings[161]));
		interfacePanel.add(compactRadio, strings[148]);
		standardRadio = new JRadioButton(
				Messages2.get(strings[123]));
		interfacePanel.add(standardRadio, strings[72]);
		largeRadio = new JRadioButton(
				Messages2.get(strings[79]));
		interfacePanel.add(largeRadio, strings[151]);
		group.add(compactRadio);
		group.add(standardRadio);
		group.add(largeRadio);
		compactRadio.addActionListener(this::onLayoutChanged);
		standardRadio.addActionListener(this::onLayoutChanged);
		largeRadio.addActionListener(this::onLayoutChanged);
		// Picks the initial radio from the host's icon size: 16 selects compact, 48 selects large,
		// and any other value, e.g. 32 or 24, selects standard. setSelected fires no action
		// listeners, so onLayoutChanged does not run here.
		if (this.application.getIconSize() == 16) {
			compactRadio.setSelected(true);
		}
		else if (this.application.getIconSize() == 48) {
			largeRadio.setSelected(true);
		}
		else {
			standardRadio.setSelected(true);
		}
		return interfaceParentPanel;
	}

	/**
	 * Builds the bottom bar with Cancel and Save, adds it to the content pane and returns the Save
	 * button, which becomes applyButton and the root pane's default button, so Enter triggers a
	 * save.
	 */
	private JButton createButtonPanel(final String fontName) {
		JButton applyButton;
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setBounds(0, 513, 589, 37);
		final JButton saveButton = new JButton(
				Messages2.get(strings[43]));
		(applyButton = saveButton)
				.setIcon(IconLoader.load(
						strings[153],
						strings[2], 24));
		saveButton.setFont(new Font(fontName, 1, 11));
		// Save goes straight to closeDialog(true), without the dirty prompt.
		saveButton.addActionListener(l -> closeDialog(true));
		final JButton cancelButton = new JButton(Messages2.get(strings[0]));
		// Cancel goes through requestClose, which asks the user only when there are edits.
		cancelButton.addActionListener(arg0 -> requestClose());
		buttonPanel.setLayout(new MigLayout("",
				strings[130], strings[32]));
		cancelButton.setIcon(IconLoader.load(
				strings[153],
				strings[80], 24));
		cancelButton.setActionCommand(
				strings[128]);
		buttonPanel.add(cancelButton, strings[88]);
		applyButton.setActionCommand(
				strings[31]);
		buttonPanel.add(applyButton, strings[37]);
		getRootPane().setDefaultButton(applyButton);
		getContentPane().add(buttonPanel, strings[117]);
		return applyButton;
	}

	/**
	 * Builds the system tab. Apart from the first radio, which starts selected, every input is
	 * created disabled, and the text fields start empty and right-aligned; all of them are locals.
	 */
	private JPanel createSystemPanel() {
		final JPanel systemPanel = new JPanel();
		systemPanel
				.setBorder(new TitledBorder(
						UIManager.getBorder(
								strings[3]),
						Messages2.get(strings[6]),
						TitledBorder.LEADING, TitledBorder.TOP, null));
		final MigLayoutBuilder builder = new MigLayoutBuilder()
				.columns(strings[162])
				.rows(strings[20]);
		systemPanel.setLayout(builder.build());
		final JRadioButton lblNewLabel_10 = new JRadioButton(
				Messages2.get(strings[167]));
		lblNewLabel_10.setSelected(true);
		systemPanel.add(lblNewLabel_10, strings[132]);
		final JRadioButton lblNewLabel_15 = new JRadioButton(
				Messages2.get(strings[35]));
		lblNewLabel_15.setEnabled(false);
		systemPanel.add(lblNewLabel_15, strings[65]);
		final JLabel lblNewLabel_20 = new JLabel(
				Messages2.get(strings[111]));
		systemPanel.add(lblNewLabel_20, strings[26]);
		final JLabel lblMaxHeap = new JLabel(
				strings[110]);
		systemPanel.add(lblMaxHeap, strings[108]);
		final JTextField textField_10 = new JTextField();
		textField_10.setEnabled(false);
		textField_10.setText("");
		textField_10.setHorizontalAlignment(SwingConstants.RIGHT);
		textField_10.setColumns(10);
		systemPanel.add(textField_10, strings[5]);
		final JLabel minHeapLabel = new JLabel(
				strings[94]);
		systemPanel.add(minHeapLabel, strings[17]);
		final JTextField minHeapField = new JTextField();
		minHeapField.setEnabled(false);
		minHeapField.setText("");
		minHeapField.setHorizontalAlignment(SwingConstants.RIGHT);
		minHeapField.setColumns(10);
		systemPanel.add(minHeapField, strings[7]);
		final JLabel stackSizeLabel = new JLabel(
				strings[51]);
		systemPanel.add(stackSizeLabel, strings[81]);
		final JTextField textField_12 = new JTextField();
		textField_12.setEnabled(false);
		textField_12.setText("");
		textField_12.setHorizontalAlignment(SwingConstants.RIGHT);
		textField_12.setColumns(10);
		systemPanel.add(textField_12, strings[140]);

		final JCheckBox checkBox = new JCheckBox(
				Messages2.get(strings[76]));
		checkBox.setEnabled(false);
		systemPanel.add(checkBox, strings[147]);

		final SpacerPanel spacerPanel = new SpacerPanel();
		systemPanel.add(spacerPanel, strings[105]);
		return systemPanel;
	}

	/**
	 * Maps the selected radio to an icon size, large 48, compact 16 and otherwise 32, and returns
	 * early when the host already has that size. Otherwise it stores the size on the host and in
	 * AppContext, refreshes icons, toolbars and layout, re-applies the current theme, rebuilds the
	 * frame's component UI and marks dirty.
	 */
	public void onLayoutChanged(final ActionEvent event) {
		if (largeRadio.isSelected()) {
			if (this.application.getIconSize() != 48) {
				this.application.setIconSize(48);
			}
			else {
				return;
			}
		}
		else if (compactRadio.isSelected()) {
			if (this.application.getIconSize() != 16) {
				this.application.setIconSize(16);
			}
			else {
				return;
			}
		}
		else {
			if (this.application.getIconSize() != 32) {
				this.application.setIconSize(32);
			}
			else {
				return;
			}
		}
		AppContext.setIconSize(this.application.getIconSize());
		this.application.updateIcons();
		this.application.updateToolbars();
		// The current theme name is captured first, so the second call restores it after the
		// switch to the entry at index 8.
		String themeName = LookAndFeelManager.getThemeName();
		LookAndFeelManager.setThemeByName(
				LookAndFeelManager.themeNames[8]);
		LookAndFeelManager.setThemeByName(themeName);
		this.application.updateLayout();
		SwingUtilities.updateComponentTreeUI(this.application.getFrame());
		markDirty();
	}

	@Override
	public void dispose() {
		// Unregisters from the app before the native resources are released.
		application.getApp().unregisterDialog(this);
		super.dispose();
	}

	@Override
	public void setVisible(final boolean b) {
		// Registers on show and unregisters on hide; for this modal dialog super.setVisible(true)
		// blocks, so registration happens before the dialog appears.
		if (b) {
			application.getApp().registerDialog(this);
		}
		else {
			application.getApp().unregisterDialog(this);
		}
		super.setVisible(b);
	}

	/**
	 * Ignored while updating; otherwise it sets dirty and enables Save at once without running the
	 * path checks, which the next refreshStatus re-evaluates. The null check covers calls made
	 * before the button exists.
	 */
	public void markDirty() {
		if (!updating) {
			this.dirty = true;
			if (applyButton != null)
				applyButton.setEnabled(true);
		}
	}

	/**
	 * Resets the edit state and loads paths, the sharing name and the feature flags from
	 * AppContext into the fields with updating set. It always ends with populateFields, which
	 * clears updating and runs refreshStatus, even when loading failed and was logged.
	 */
	public void reloadSettings() {
		this.updating = true;
		try {
			final OutputLocation docs = ServiceContext.getInstance()
					.getOutputLocation();
			try {
				this.dirty = false;
				this.jDirChosen = false;
				this.vDirChosen = false;
				applyButton.setEnabled(false);
				// Read only while empty, so a reload keeps the language captured at the first
				// load; saveSettings refreshes it after a save.
				if (this.initialLanguage.isEmpty())
					this.initialLanguage = AppContext.getLanguage();
			}
			catch (final Exception e) {
				throw e;
			}
			// Drops any unsaved language choice, so after a reload closeDialog sees no language
			// change.
			this.selectedLanguage = this.initialLanguage;
			dataPathField.setText(this.appContext.getDataPath(docs));
			dataPathField.setToolTipText(dataPathField.getText());
			usePathCheck.setSelected(this.appContext.isDataPathEnabled());
			cachePathField.setText(this.appContext.getCachePath(docs).toString());
			cachePathField.setToolTipText(cachePathField.getText());
			final ConnectionConfig serviceInfo = DrawingContext
					.getConnectionConfig();
			pathChooser.setPath(serviceInfo.getDirectory().toString());

			// An empty sharing name falls back to the profile name for this field.
			String masterName = this.appContext.getSharingName();
			if (masterName.equals("")) {
				masterName = this.appContext.getProfileName();
			}
			sharingField.setText((masterName));
			featureOneCheck.setSelected(false);
			featureTwoCheck.setSelected(false);
		}
		catch (final Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		populateFields();
	}

	/**
	 * Validates and saves the settings; returns false and shows the collected
	 * errors if any occurred.
	 */
	private boolean saveSettings() {
		String errors = "";
		try {
			// Validators run first; when one fails this returns false without a message box.
			if (!validateAll()) {
				return false;
			}
		}
		catch (final Exception e1) {
			throw e1;
		}

		// Prefix used for every directory-creation error line; each error appends a newline, this
		// prefix and the path to errors.
		final String dirName = Messages.format(
				strings[66], new Object[0]);
		// Missing data and cache directories are created; a creation that throws adds an error
		// line but does not stop the later writes.
		File dir = new File(dataPathField.getText());
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			}
			catch (final Exception e) {
				errors += "\n" + dirName + dir.getAbsolutePath();
				Log.logger.error(errors);
			}
		}
		dir = new File(cachePathField.getText());
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			}
			catch (final Exception e) {
				errors += "\n" + dirName + dir.getAbsolutePath();
				Log.logger.error(errors);
			}
		}
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			}
			catch (final Exception e) {
				errors += "\n" + dirName + dir.getAbsolutePath();
				Log.logger.error(errors);
			}
		}
		try {
			this.appContext.setDataPath(dataPathField.getText());
			this.appContext.setDataPathEnabled(String.valueOf(usePathCheck.isSelected()));
			// The cache path is written only when it is not locked, matching the disabled field
			// and chooser.
			if (!this.appContext.isCachePathLocked()) {
				this.appContext.setCachePath(cachePathField.getText());
			}
		}
		catch (final Exception e) {
			throw e;
		}
		// The shared directory is written only when the text differs, ignoring case, from the
		// stored one, e.g. C:\Share and c:\share count as equal; a missing folder is created
		// first.
		if (!sharedDirField.getText()
				.equalsIgnoreCase(this.appContext.getSharedDir().toString())) {
			File folder = new File(sharedDirField.getText());
			if (!folder.exists()) {
				try {
					folder.mkdirs();
					this.appContext.setSharedDir(sharedDirField.getText());
				}
				catch (final Exception e) {
					errors += "\n" + dirName + "\n" + folder.getAbsolutePath();
					Log.logger.error(errors);
				}
			}
			else {
				try {
					this.appContext.setSharedDir(sharedDirField.getText());
				}
				catch (final Exception e) {
					throw e;
				}
			}
		}
		try {
			this.appContext.setSharingEnabled(String.valueOf(sharingCheck.isSelected()));
			// The sharing name is written only when it is not locked.
			if (!this.appContext.isSharingNameLocked()) {
				this.appContext.setSharingName(sharingField.getText());
			}
		}
		catch (final Exception e) {
			throw e;
		}
		// Unlike the shared folder, a missing backup folder is not created: it adds an error line
		// and the stored backup directory stays unchanged.
		if (!backupDirField.getText()
				.equalsIgnoreCase(this.appContext.getBackupDir().toString())) {
			File folder = new File(backupDirField.getText());
			if (!folder.exists()) {
				errors += "\n" + Messages.format(
						strings[38], new Object[0])
						+ "\n" + folder.getAbsolutePath();
				Log.logger.error(errors);
			}
			else {
				try {
					this.appContext.setBackupDir(backupDirField.getText());
				}
				catch (final Exception e) {
					throw e;
				}
			}
		}
		try {
			final App app = this.application.getApp();
			app.setFeatureOneEnabled(featureOneCheck.isSelected());
			app.setFeatureTwoEnabled(featureTwoCheck.isSelected());
			// Takes the language now in AppContext as the new baseline for closeDialog's
			// comparison.
			initialLanguage = AppContext.getLanguage();
		}
		catch (final Exception e) {
			throw e;
		}
		// Any collected error is shown in one dialog and makes this return false, although the
		// values written to AppContext and the app above stay in place.
		if (!errors.isEmpty()) {
			JOptionPane.showMessageDialog(this, errors,
					strings[126], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * With save, a failed saveSettings keeps the dialog open and returns before dirty is cleared.
	 * On success it stores the language and theme, copies smoothing, offset, size and split values
	 * into Config, points the storage's archive location at the backup directory, then saves
	 * AppContext and writes it to the output location. Without save, the host restores its
	 * settings and the fields are reloaded. Both successful paths dispose the dialog.
	 */
	private void closeDialog(final boolean save) {
		if (save) {
			if (!saveSettings()) {
				// DO_NOTHING_ON_CLOSE keeps a later window-close gesture from hiding the dialog
				// after the failed save.
				this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				return;
			}
			if (!selectedLanguage.equals(this.initialLanguage))
				AppContext.setLanguage(selectedLanguage);
			if (themeName != null)
				this.appContext.setTheme(themeName);
			Config.setSmoothing(Smoothing.getValue());
			Config.setSmoothingLevel((int) Smoothing.getLevel());
			Config.setOffset(Offset.getValue());
			Config.setSize(this.application.dockSize);
			Config.setSplit(this.application.split);
			Config.setSmoothing(this.application.smoothing);
			Config.setOffset(this.application.offset);
			Config.setSize(this.application.panelSize);
			final OutputLocation localPath = ServiceContext
					.getInstance()
					.getOutputLocation();
			final java.io.File masterArchivePath = this.appContext.getBackupDir()
					.toFile();
			final DesktopHost wm = DesktopHost.getInstance();
			fileStore = null;
			// fileStore is set only when the desktop host instance exists; without it the archive
			// location is left as it was.
			if (wm != null) {
				fileStore = DesktopHost.getStorage();
			}
			if (fileStore != null) {
				fileStore.setLocation(StorageType.ARCHIVE,
						masterArchivePath);
			}
			this.appContext.save();
			this.appContext.writeTo(localPath);
		}
		else {
			// The host restores its settings before the fields are reloaded from AppContext.
			this.application.restoreSettings();
			reloadSettings();
		}
		dirty = false;
		dispose();
	}

	/**
	 * Without edits i stays 1 and the dialog closes without saving. With edits the user's YES (0),
	 * NO (1) or CANCEL (2) picks save, discard or staying open; closing the prompt returns -1 and
	 * falls to the default, which does nothing.
	 */
	final void requestClose() {
		int i = 1;
		if (dirty) {
			i = JOptionPane.showConfirmDialog(this, Messages2.get(
					strings[127]), Messages2.get(
					strings[172]), JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch (i) {
			case 0:
				closeDialog(true);
				break;
			case 1:
				closeDialog(false);
				break;
			case 2:
				this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				break;
			default:
				break;
		}
	}

	/**
	 * Applies the theme at lastSelectedIndex by switching first to the entry at index 8 and then
	 * to the chosen index, records the resulting name for closeDialog, refreshes the host's icons,
	 * toolbars and layout, and updates the UI of every displayable window before repacking this
	 * dialog. A failure is logged only at debug level.
	 */
	public void refreshLookAndFeel() {
		try {
			LookAndFeelManager.setThemeByName(
					LookAndFeelManager.themeNames[8]);
			LookAndFeelManager.setThemeByIndex(lastSelectedIndex);
			this.themeName = LookAndFeelManager.getThemeName();
			this.application.updateIcons();
			this.application.updateToolbars();
			this.application.updateLayout();

			SwingUtilities.updateComponentTreeUI(application.getFrame());
			// Covers every open window, not just the main frame, so choosers and other dialogs
			// pick up the new look and feel as well.
			for (final Window window : Window.getWindows()) {
				if (window.isDisplayable()) {
					SwingUtilities.updateComponentTreeUI(window);
				}
			}
			// Resizes the dialog to its preferred size under the new look and feel.
			this.pack();
			markDirty();
		}
		catch (final Exception se) {
			Log.logger.debug(Log.stackTrace(se));
		}
	}

	/**
	 * Scrolls so the lead selected cell is visible; with no lead selection the index is -1,
	 * getCellBounds returns null and nothing scrolls.
	 */
	public void scrollToSelection(final JList<?> list2) {
		int index = list2.getLeadSelectionIndex();
		Rectangle cellBounds = list2.getCellBounds(index, index);
		if (cellBounds != null) {
			list2.scrollRectToVisible(cellBounds);
		}
	}

	@Override
	public void onSettingsChanged(final DataChangeEvent settings) {
		this.dirty = true;
		refreshStatus();
	}

	/**
	 * Fills the title, info text and every path, sharing and backup field from AppContext,
	 * applying each lock to the matching field. It ends the updating phase and runs refreshStatus,
	 * so it needs all fields to exist; before ready is set refreshStatus does nothing.
	 */
	private void populateFields() {
		setTitle(
				Messages2.get(
						strings[119]));
		infoLabel.setText(
				Messages2.get(strings[53]));
		final OutputLocation localPath = ServiceContext
				.getInstance()
				.getOutputLocation();
		profileField.setText(this.appContext.getProfileName());
		workspaceField
				.setText(this.appContext.getWorkspacePath(localPath, false).toString());
		dataPathField.setText(this.appContext.getDataPath(localPath));
		usePathCheck.setSelected(this.appContext.isDataPathEnabled());
		cachePathField
				.setText(this.appContext.getCachePath(localPath).toString());
		cachePathField.setEnabled(!this.appContext.isCachePathLocked());
		sharedDirField.setText(this.appContext.getSharedDir().toString());
		sharedDirField.setEnabled(!this.appContext.isSharedDirLocked());
		sharedDirField.setToolTipText(sharedDirField.getText());
		sharingCheck.setSelected(this.appContext.isSharingEnabled());
		sharingField.setText(this.appContext.getSharingName());
		sharingField.setEnabled(!this.appContext.isSharingNameLocked());
		backupDirField.setText(this.appContext.getBackupDir().toString());
		backupDirField.setEnabled(!this.appContext.isBackupDirLocked());
		backupDirField.setToolTipText(backupDirField.getText());
		this.updating = false;
		refreshStatus();
	}

	/**
	 * Selects Messages2's current language in the combo, using a table entry when the locale's
	 * language is empty, with updating set so the change is not counted as an edit. refreshStatus
	 * runs while updating is still true, so it skips its checks and only recomputes the Save
	 * button.
	 */
	private void selectLanguage() {
		this.updating = true;
		String locale = Messages2.getLocale().getLanguage();
		if (locale.equals(""))
			locale = strings[40];
		languageCombo.setSelectedLanguage(locale);
		refreshStatus();
		this.updating = false;
	}

	/**
	 * Because the dialog is application-modal, setVisible returns only once it is hidden, so
	 * toFront runs after that.
	 */
	public void showDialog() {
		setVisible(true);
		toFront();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}

	/**
	 * Table of 180 text entries used throughout as message keys, layout constraints, icon names
	 * and labels; the static block fills it once, when the class is initialised.
	 */
	private static final String[] strings;
	static {
		// Fills strings from two encoded tables. Each table is a run of parts, each preceded by a
		// char holding its length, except the first part, whose length is the initial xn. Every
		// char of a part is XOR-ed with the table's key combined with a mask chosen by its
		// position modulo seven, and the resulting string is interned. After the first table the
		// loop switches to the second with its own key and first length, and stops once that one
		// ends.
		final String[] s = new String[180];
		int ns = 0;
		String x = "";
		int xl = x.length();
		int xn = '#';
		int xi = -1;
		int key = 57;
		boolean last = false;
		// each part is preceded by its length; the first part's length is given above
		for (;;) {
			xi++;
			// xi points at a length char, so the part starts one char past it and spans xn chars.
			final char[] chars = x.substring(xi, xi + xn).toCharArray();
			int i = 0;
			// a part of one char or less is decoded once before the bounds check
			do {
				int mask;
				// The mask repeats every seven chars, e.g. the chars at positions 0, 7 and 14 of a
				// part all use the first mask.
				switch (i % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 24;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 104;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			s[ns++] = new String(chars).intern();
			// xi moves past the part; if chars remain, the one there is the next part's length.
			if ((xi += xn) < xl) {
				xn = x.charAt(xi);
				continue;
			}
			if (last) {
				break;
			}
			// continue with the second table and its own key
			x = "";
			xl = x.length();
			xn = '3';
			xi = -1;
			key = 24;
			last = true;
		}
		strings = s;
		// Also resets the shared theme list and remembered tab, so the first dialog built starts
		// on tab 0.
		themeList = null;
		selectedTab = 0;
	}
}
