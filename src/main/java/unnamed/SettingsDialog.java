/*
 * Presents the application's settings as a tabbed Swing dialog and keeps its controls in step with
 * the display values of the scan in the current document. The constructor builds the tabs in
 * order, then refreshSliders copies stored values into the controls and syncVisibility shows the
 * panels for the selected radio button. User edits flow back through pushSettings and
 * writeSettings, which convert slider units to metres and refresh the matching views. The syncing
 * flag is shared by the read and write paths, so values copied into the controls are not written
 * straight back. setVisible registers the dialog as a controller listener and dispose removes it;
 * the static mode and strings fields are read by almost every method.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;
	/**
	 * The application context behind every lookup in this dialog; the constructor rejects null,
	 * and each path to the current scan starts here.
	 */
	@NonNull
	private DesktopHost session;
	private JPanel contentPane;
	private JTabbedPane tabs;
	private JPanel generalPanel;
	private JRadioButton sizeRadio;
	private JRadioButton densityRadio;
	private JRadioButton defaultRadio;
	private JPanel modePanel;
	private JPanel advancedPanel;
	private JPanel optionsPanel;
	private JPanel sizePanel;
	private JPanel displayPanel;
	private JPanel mapPanel;
	private StatsView statsPanel;
	private JPanel sizeDetailsPanel;
	private FontCombo fontCombo;
	private JCheckBox flagBoxTwo;
	private JCheckBox flagBoxOne;
	private JComboBox<Object> typeCombo;
	private JSlider sizeSliderCm;
	private JSlider heightSlider;
	private JSlider thicknessSlider;
	private JSlider scaleSlider;
	private JSlider spacingSlider;
	private JSlider distanceSlider;
	private JSlider rangeSlider;
	private JSlider opacitySlider;
	private JSlider widthSlider;
	private JSlider strokeSlider;
	JSlider lineOpacitySlider;
	private JSlider hiddenSliderF;
	private JSlider hiddenSliderG;
	JSlider lineWidthSlider;
	JSlider maxDistanceSlider;
	JSlider maxHeightSlider;
	/**
	 * Re-entrancy guard: while true, pushSettings, writeSettings, refreshSliders and the apply and
	 * preview methods return early, so values copied into controls do not trigger a write back.
	 */
	private boolean syncing = false;
	/**
	 * Shared by the Escape key binding, so pressing Escape runs the overridden dispose and
	 * unregisters the controller listener.
	 */
	private ActionListener closeListener = event -> dispose();
	private ViewPanel viewPanel;
	private JLabel statusLabel;

	/**
	 * Static, so the last chosen tab index outlives this dialog and syncVisibility reselects it in
	 * the next one.
	 */
	private static int selectedTab;
	/**
	 * Static switch read by many branches through getMode and getModeFlag; while it is zero, the
	 * loops check their bound before the first step and several methods take their shorter path.
	 */
	private static int mode;

	/**
	 * Every label, layout constraint and property key below is looked up in this table by index,
	 * so the indices must match the order in which the entries are read.
	 */
	private static final String[] strings;
	// Builds the string table used throughout the dialog.
	static {
		// The array is sized for every entry up front; index advances once per decoded chunk.
		String[] values = new String[165];
		int index = 0;
		// Fixes mode before the table is filled, so getMode reads zero from here on unless setMode
		// is called later.
		setMode(0);
		String source = "";
		int sourceLength = "".length();
		char step = '$';
		int pos = -1;
		l1: while (true) {
			int marker = 61;
			pos++;
			String chunk = source.substring(pos, pos + step);
			int phase = -1;
			while (true) {
				int mode = phase;
				int spare = phase;
				char[] chars = chunk.toCharArray();
				int chunkLength = chars.length;
				int j = 0;
				int end = chunkLength;
				char[] chars1 = chars;
				int marker1 = marker;
				int cond;
				if (chunkLength <= 1) {
					cond = 0;
				} else {
					cond = 1;
				}
				while (true) {
					if (cond != 0) {
						int end1 = end;
						char[] chars2 = chars1;
						int j1 = marker1;
						end = end1;
						if (end1 <= j) {
							String decoded = new String(chars1).intern();
							int endCopy = end;
							switch (mode) {
							case 0:
								values[index++] = decoded;
								// The character after each chunk gives the length of the next one;
								// reading stops once pos passes the end of the source.
								if ((pos += step) < sourceLength) {
									step = source.charAt(pos);
									break;
								}
								// Only here, once the last chunk is stored, is the filled array
								// published and the remembered tab reset to the first.
								strings = values;
								selectedTab = 0;
								break l1;

							default:
								values[index++] = decoded;
								if ((pos += step) < sourceLength) {
									step = source.charAt(pos);
									continue l1;
								}
								source = "";
								sourceLength = "".length();
								step = '*';
								pos = -1;
								break;
							}
							marker = 30;
							pos++;
							chunk = source.substring(pos, pos + step);
							phase = 0;
							break;
						}
						cond = 0;
						continue;
					}
					int end1 = marker1;
					char[] chars2 = chars1;
					int j1 = j;
					while (true) {
						char[] chars3 = chars2;
						int j2 = j1;
						int marker2 = end1;
						char ch = chars2[j1];
						int key;
						switch (j % 7) {
						case 0:
							key = 62;
							break;
						case 1:
							key = 109;
							break;
						case 2:
							key = 107;
							break;
						case 3:
							key = 10;
							break;
						case 4:
							key = 39;
							break;
						case 5:
							key = 17;
							break;
						default:
							key = 98;
							break;
						}
						// Each character is replaced by an XOR with the marker combined with a key
						// picked by the position modulo seven.
						chars3[j2] = (char) (ch ^ (marker2 ^ key));
						j++;
						if (marker1 != 0) {
							cond = 1;
							break;
						}
						end1 = marker1;
						chars2 = chars1;
						j1 = marker1;
					}
				}
			}
		}
	}

	/**
	 * Reapplies the minimum size on every layout pass before the normal layout runs, so the dialog
	 * cannot be shrunk below 430 by 450.
	 */
	@Override
	public void doLayout() {
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	/**
	 * Reads the controller from the session each time rather than caching it.
	 */
	@NonNull
	private Controller getSettings() {
		return session.getController();
	}

	/**
	 * Builds every tab, then loads the stored values into the controls; any exception while
	 * building is logged and leaves the dialog with the tabs made so far.
	 */
	public SettingsDialog(JFrame frame, @NonNull DesktopHost appContext) {
		super(frame);
		String[] strs = strings;
		session = Objects.requireNonNull(appContext, strs[56]);
		// Excludes the dialog from toolkit-modal blocking, so it stays usable while another modal
		// dialog is open.
		setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(closeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		try {
			setSize(437, 500);
			setLocationRelativeTo(appContext.getMainFrame());
			setTitle(Messages2.get(strs[131]));
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);
			contentPane = new JPanel();
			contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPane.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPane);
			tabs = new JTabbedPane(SwingConstants.TOP);
			tabs.setBorder(null);
			contentPane.add(tabs, strs[71]);
			sizeRadio = new JRadioButton(Messages2.get(strs[53]));
			densityRadio = new JRadioButton(Messages2.get(strs[126]));
			defaultRadio = new JRadioButton(Messages2.get(strs[83]));
			modePanel = new JPanel();
			modePanel.setBorder(null);
			// The radio buttons and modePanel must exist before buildGeneralTab runs, since it
			// lays them out and attaches their listeners.
			buildGeneralTab();
			buildDisplayTab();
			// Tab order depends on the enabled features, so a given tab index does not always name
			// the same tab.
			if (!Feature.TOUCH_SCREEN.isEnabled()) {
				buildView3DTab();
				addDemolTab();
				addAnalysisTab();
				addPocTab();
			}
			addMapTab();
			addStatsTab();
			// Added after all tabs exist, so building the tabs does not overwrite the remembered
			// selectedTab.
			tabs.addChangeListener(this::onTabChanged);
			// Fill the controls first so that syncVisibility sees the radio button chosen from the
			// stored values.
			refreshSliders();
			syncVisibility();
		} catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}
	}

	/**
	 * Returns a colour chooser with an empty preview area and with each built-in panel removed
	 * whose display name matches one of five table entries.
	 */
	public static JColorChooser createColorChooser() {
		JColorChooser chooser = new JColorChooser();
		int mode = getMode();
		chooser.setPreviewPanel(new JPanel());
		AbstractColorChooserPanel[] chooserPanels = chooser.getChooserPanels();
		int currentMode = mode;
		AbstractColorChooserPanel[] panels = chooserPanels;
		int length = chooserPanels.length;
		int index = 0;
		int checkPending;
		// With mode zero the bound is checked before the first panel is read, so an empty panel
		// array returns the chooser at once.
		if (currentMode != 0) {
			checkPending = 0;
		} else {
			checkPending = 1;
		}
		while (true) {
			if (checkPending != 0) {
				if (index >= length) {
					return chooser;
				}
				checkPending = 0;
			} else {
				AbstractColorChooserPanel panel = panels[index];
				String displayName = panel.getDisplayName();
				String name = displayName;
				// The hash code narrows the candidates and equals confirms the match, so a name
				// that only shares a hash keeps its panel.
				switch (displayName.hashCode()) {
				case 71841:
					if (!name.equals(strings[28])) {
						break;
					}
					chooser.removeChooserPanel(panel);
					break;
				case 71851:
					if (!name.equals(strings[156])) {
						break;
					}
					chooser.removeChooserPanel(panel);
					break;
				case 83373:
					if (!name.equals(strings[15])) {
						break;
					}
					chooser.removeChooserPanel(panel);
					break;
				case 83383:
					if (!name.equals(strings[82])) {
						break;
					}
					chooser.removeChooserPanel(panel);
					break;
				case 2072828:
					if (!name.equals(strings[100])) {
						break;
					}
					chooser.removeChooserPanel(panel);
					break;
				default:
					break;
				}
				index++;
				checkPending = 1;
			}
		}
	}

	/**
	 * Builds the first tab: a mode group of three radio buttons, with one detail panel for size
	 * mode, one for density mode and a size group of sliders.
	 */
	private void buildGeneralTab() {
		generalPanel = new JPanel();
		generalPanel.setBorder(null);
		JTabbedPane tabPane = tabs;
		String[] strs = strings;
		tabPane.addTab(Messages2.get(strs[20]), null, generalPanel, null);
		generalPanel.setLayout(new MigLayout(strs[69], strs[61], strs[127]));
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages2.get(strs[12]), TitledBorder.LEADING, TitledBorder.TOP, null));
		generalPanel.add(optionsPanel, strs[103]);
		optionsPanel.setLayout(new MigLayout("", strs[110], strs[58]));
		optionsPanel.add(modePanel, strs[70]);
		ButtonGroup group = new ButtonGroup();
		modePanel.setLayout(new MigLayout(strs[50], strs[24], strs[116]));
		modePanel.add(sizeRadio, strs[36]);
		// Size mode is the default choice until refreshSliders copies the stored mode into the
		// buttons.
		sizeRadio.setSelected(true);
		group.add(sizeRadio);
		modePanel.add(densityRadio, strs[139]);
		group.add(densityRadio);
		modePanel.add(defaultRadio, strs[157]);
		group.add(defaultRadio);
		sizeDetailsPanel = new JPanel();
		optionsPanel.add(sizeDetailsPanel, strs[73]);
		sizeDetailsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sizeDetailsPanel.setLayout(new MigLayout("", strs[74], strs[41]));
		JLabel label = new JLabel(Messages2.get(strs[135]));
		sizeDetailsPanel.add(label, strs[164]);
		label.setToolTipText(Messages2.get(strs[109]));
		// Slider values are whole centimetres from 20 to 250; writeSettings turns 150 into 1.5
		// metres.
		sizeSliderCm = new JSlider(20, 250);
		sizeSliderCm.addChangeListener(new HeightListener(this));
		SliderUtils.setFormatter(sizeSliderCm, value -> new Length<>(LengthUnit.CENTIMETER, value).format(0));
		sizeDetailsPanel.add(sizeSliderCm, strs[75]);
		JLabel label1 = new JLabel(Messages2.get(strs[122]));
		sizeDetailsPanel.add(label1, strs[76]);
		typeCombo = new JComboBox<>();
		sizeDetailsPanel.add(typeCombo, strs[144]);
		typeCombo.addItem(Messages2.get(strs[120]));
		typeCombo.addItem(Messages2.get(strs[115]));
		// Attached after the items are added, so adding the first item, which selects it, does not
		// push settings.
		typeCombo.addActionListener(event -> pushSettings());
		displayPanel = new JPanel();
		optionsPanel.add(displayPanel, strs[106]);
		displayPanel.setBorder(null);
		displayPanel.setLayout(new MigLayout("", strs[39], strs[148]));
		JCheckBox disabledBox = new JCheckBox(Messages2.get(strs[64]));
		disabledBox.setEnabled(false);
		displayPanel.add(disabledBox, strs[161]);
		JCheckBox soundBox = new JCheckBox(Messages2.get(strs[6]));
		soundBox.setEnabled(true);
		soundBox.setSelected(AppFlags.isSoundEnabled());
		displayPanel.add(soundBox, strs[44]);
		// The sound option goes straight to AppFlags and does not pass through pushSettings.
		soundBox.addActionListener(event -> AppFlags.setSoundEnabled(soundBox.isSelected()));
		JLabel label2 = new JLabel(Messages2.get(strs[45]));
		label2.setToolTipText(Messages2.get(strs[31]));
		displayPanel.add(label2, strs[123]);
		distanceSlider = new JSlider(10, 300);
		distanceSlider.addChangeListener(new DistanceListener(this));
		// The distance slider counts tenths of a metre: 25 shows as 2.5 m and is written as 2.5
		// metres.
		SliderUtils.setFormatter(distanceSlider, value -> new Length<>(LengthUnit.METRE, value.intValue() * 0.1F).format(1));
		displayPanel.add(distanceSlider, strs[102]);
		JLabel label3 = new JLabel(Messages2.get(strs[111]));
		label3.setToolTipText(Messages2.get(strs[80]));
		displayPanel.add(label3, strs[95]);
		rangeSlider = new JSlider(0, 40);
		rangeSlider.addChangeListener(new RangeListener(this));
		SliderUtils.setFormatter(rangeSlider, value -> new Length<>(LengthUnit.METRE, value).format(1));
		displayPanel.add(rangeSlider, strs[32]);
		advancedPanel = new JPanel();
		advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(advancedPanel, strs[93]);
		advancedPanel.setLayout(new MigLayout("", strs[34], strs[21]));
		fontCombo = new FontCombo();
		fontCombo.setEditable(false);
		fontCombo.setSelectedFont(strs[138]);
		fontCombo.setSelectedIndex(0);
		fontCombo.setFont(new Font(strs[4], Font.BOLD, 12));
		// Attached after the initial font and index are set, so setting up the combo does not push
		// settings.
		fontCombo.addActionListener(event -> pushSettings());
		advancedPanel.add(fontCombo, strs[154]);
		flagBoxOne = new JCheckBox(Messages2.get(strs[130]));
		flagBoxOne.addChangeListener(new OptionOneListener(this));
		advancedPanel.add(flagBoxOne, strs[132]);
		flagBoxTwo = new JCheckBox(Messages2.get(strs[153]));
		flagBoxTwo.setHorizontalAlignment(SwingConstants.TRAILING);
		flagBoxTwo.addChangeListener(new OptionTwoListener(this));
		advancedPanel.add(flagBoxTwo, strs[107]);
		JCheckBox hiddenBox = new JCheckBox(Messages2.get(strs[105]));
		advancedPanel.add(hiddenBox, strs[13]);
		// Added to the layout but kept hidden.
		hiddenBox.setVisible(false);
		JLabel label4 = new JLabel(Messages2.get(strs[134]));
		label4.setToolTipText(Messages2.get(strs[49]));
		advancedPanel.add(label4, strs[42]);
		spacingSlider = new JSlider(1, 100);
		spacingSlider.addChangeListener(new SpacingListener(this));
		// Each spacing step is 10 cm: a value of 5 shows as 50 cm and is written as 0.5 metres.
		SliderUtils.setFormatter(spacingSlider, value -> new Length<>(LengthUnit.CENTIMETER, 10 * value.intValue()).format(0));
		advancedPanel.add(spacingSlider, strs[98]);
		// Default mode clears both model options while density and size modes set them; each
		// choice also redraws the panels and pushes the settings.
		defaultRadio.addActionListener(event -> updateModelFlags(false));
		densityRadio.addActionListener(event -> updateModelFlags(true));
		sizeRadio.addActionListener(event -> updateModelFlags(true));
		sizePanel = new JPanel();
		sizePanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
						Messages2.get(strs[10]), TitledBorder.LEADING, TitledBorder.TOP, null));
		generalPanel.add(sizePanel, strs[72]);
		sizePanel.setLayout(new MigLayout("", strs[27], strs[146]));
		JLabel label5 = new JLabel(Messages2.get(strs[1]));
		label5.setToolTipText(Messages2.get(strs[18]));
		sizePanel.add(label5, strs[42]);
		JLabel label6 = new JLabel(Messages2.get(strs[124]));
		label6.setHorizontalAlignment(SwingConstants.LEFT);
		sizePanel.add(label6, strs[164]);
		label6.setToolTipText(Messages2.get(strs[63]));
		// Same 20 to 250 centimetre range and format as the size slider.
		heightSlider = new JSlider(20, 250);
		SliderUtils.setFormatter(heightSlider, value -> new Length<>(LengthUnit.CENTIMETER, value).format(0));
		sizePanel.add(heightSlider, strs[75]);
		heightSlider.addChangeListener(new ScaleListener(this));
		thicknessSlider = new JSlider(1, 10);
		SliderUtils.setDefaultFormatter(thicknessSlider);
		sizePanel.add(thicknessSlider, strs[159]);
		thicknessSlider.addChangeListener(new ThicknessListener(this));
		JLabel label7 = new JLabel(Messages2.get(strs[22]));
		label7.setToolTipText(Messages2.get(strs[118]));
		sizePanel.add(label7, strs[77]);
		// Each scale step is 200 cm in writeSettings: 3 is written as 6 metres.
		scaleSlider = new JSlider(1, 10);
		SliderUtils.setDefaultFormatter(scaleSlider);
		scaleSlider.addChangeListener(new OffsetListener(this));
		sizePanel.add(scaleSlider, strs[30]);
		generalPanel.setBounds(0, 0, 425, 500);
	}

	/**
	 * Shows the panels for the new radio choice first, then sets both session options to the same
	 * value and writes the settings to the current scan.
	 */
	private void updateModelFlags(boolean flag) {
		syncVisibility();
		session.setOptionOne(flag);
		session.setOptionTwo(flag);
		pushSettings();
	}

	/**
	 * Builds the display tab: chart size sliders bounded by GameSettings, a group of four display
	 * mode buttons and a hidden extra panel, plus a line panel whose two sliders have listeners.
	 */
	private void buildDisplayTab() {
		JPanel tab = new JPanel();
		JTabbedPane tabPane = tabs;
		String[] strs = strings;
		tabPane.addTab(Messages2.get(strs[141]), null, tab, null);
		tab.setLayout(new MigLayout(strs[52], strs[79], strs[108]));
		tab.add(new JPanel(), strs[35]);
		JPanel sizeGroupPanel = new JPanel();
		sizeGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages2.get(strs[133]), TitledBorder.LEADING, TitledBorder.TOP, null));
		tab.add(sizeGroupPanel, strs[84]);
		sizeGroupPanel.setLayout(new MigLayout("", strs[150], strs[65]));
		JLabel label = new JLabel(Messages2.get(strs[149]));
		label.setToolTipText(Messages2.get(strs[162]));
		sizeGroupPanel.add(label, strs[47]);
		JLabel label1 = new JLabel(Messages2.get(strs[5]));
		label1.setToolTipText(Messages2.get(strs[46]));
		label1.setHorizontalAlignment(SwingConstants.LEFT);
		sizeGroupPanel.add(label1, strs[160]);
		// The maxima come from GameSettings, and loadValues clamps stored values to the same
		// limits.
		maxDistanceSlider = new JSlider(1, GameSettings.getUiScale());
		SliderUtils.setFormatter(maxDistanceSlider, value -> new Length<>(LengthUnit.METRE, value).format(0));
		maxDistanceSlider.addChangeListener(new ChartWidthListener(this));
		sizeGroupPanel.add(maxDistanceSlider, strs[136]);
		maxHeightSlider = new JSlider(1, GameSettings.getUiSpacing());
		SliderUtils.setFormatter(maxHeightSlider, value -> new Length<>(LengthUnit.METRE, value).format(0));
		maxHeightSlider.addChangeListener(new ChartHeightListener(this));
		sizeGroupPanel.add(maxHeightSlider, strs[151]);
		JPanel modeButtonsPanel = new JPanel();
		tab.add(modeButtonsPanel, strs[88]);
		modeButtonsPanel.setLayout(new MigLayout("", strs[142], strs[155]));
		PropertyMap properties = getSettings().getProperties();
		SiteDisplayMode displayMode = SiteDisplayMode.DEFAULT;
		// Without properties, or when the key is absent, the default mode is used.
		if (properties != null) {
			displayMode = AudioDevice.parseMode(properties.getOrDefault(strs[7], SiteDisplayMode.DEFAULT.toString()));
		}
		boolean ready = false;
		ModelEngine holder = ModelEngine.getInstance();
		if (holder.getResult() != null) {
			ready = holder.getResult().isReady();
		}
		// The two local-area modes need a ready model result; when none is ready the mode falls
		// back to the default.
		if (!ready && (displayMode == SiteDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || displayMode == SiteDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
			displayMode = SiteDisplayMode.DEFAULT;
		}
		String[] strs1 = strings;
		JLabel label2 = new JLabel(Messages2.get(strs1[26]));
		modeButtonsPanel.add(label2, strs1[119]);
		// Without a ready result the heading uses an alternative message and the last two buttons
		// are disabled.
		if (!ready) {
			label2.setText(Messages2.get(strs1[137]));
		}
		JRadioButton[] buttons = new JRadioButton[4];
		String[] strs2 = strings;
		JRadioButton radio0 = new JRadioButton(Messages2.get(strs2[59]));
		modeButtonsPanel.add(radio0, strs2[113]);
		radio0.setEnabled(true);
		buttons[0] = radio0;
		JRadioButton radio1 = new JRadioButton(Messages2.get(strs2[101]));
		modeButtonsPanel.add(radio1, strs2[37]);
		radio1.setEnabled(true);
		buttons[1] = radio1;
		JRadioButton radio2 = new JRadioButton(Messages2.get(strs2[55]));
		modeButtonsPanel.add(radio2, strs2[152]);
		radio2.setEnabled(ready);
		buttons[2] = radio2;
		JRadioButton radio3 = new JRadioButton(Messages2.get(strs2[117]));
		modeButtonsPanel.add(radio3, strs2[16]);
		radio3.setEnabled(ready);
		buttons[3] = radio3;
		ButtonGroup group = new ButtonGroup();
		group.add(radio0);
		group.add(radio1);
		group.add(radio2);
		group.add(radio3);
		// Mode index 1 to 4 selects buttons 0 to 3; index 0 leaves every button unselected.
		if (displayMode.getIndex() > 0) {
			buttons[displayMode.getIndex() - 1].setSelected(true);
		}
		JPanel extraPanel = new JPanel();
		extraPanel.setLayout(null);
		EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		String[] strs3 = strings;
		extraPanel.setBorder(new TitledBorder(border, Messages2.get(strs3[85]), TitledBorder.LEADING, TitledBorder.TOP, null));
		tab.add(extraPanel, strs3[62]);
		// The extra panel uses absolute bounds and stays hidden.
		extraPanel.setVisible(false);
		JLabel label3 = new JLabel(Messages2.get(strs3[33]));
		label3.setToolTipText(Messages2.get(strs3[163]));
		label3.setBounds(10, 77, 64, 14);
		extraPanel.add(label3);
		FontCombo hiddenFontCombo = new FontCombo();
		hiddenFontCombo.setSelectedIndex(0);
		hiddenFontCombo.setSelectedFont(strs3[89]);
		hiddenFontCombo.setFont(new Font(strs3[68], Font.BOLD, 12));
		hiddenFontCombo.setEditable(false);
		hiddenFontCombo.setBounds(10, 20, 218, 20);
		extraPanel.add(hiddenFontCombo);
		JCheckBox checkA = new JCheckBox(Messages2.get(strs3[38]));
		checkA.setBounds(253, 20, 58, 23);
		extraPanel.add(checkA);
		JCheckBox checkB = new JCheckBox(Messages2.get(strs3[57]));
		checkB.setHorizontalAlignment(SwingConstants.TRAILING);
		checkB.setBounds(313, 20, 70, 23);
		extraPanel.add(checkB);
		JLabel label4 = new JLabel(Messages2.get(strs3[0]));
		label4.setToolTipText(Messages2.get(strs3[48]));
		label4.setBounds(10, 54, 55, 14);
		extraPanel.add(label4);
		opacitySlider = new JSlider(1, 100);
		opacitySlider.setBounds(70, 51, 330, 20);
		SliderUtils.setDefaultFormatter(opacitySlider);
		extraPanel.add(opacitySlider);
		widthSlider = new JSlider(1, 30);
		widthSlider.setBounds(70, 74, 330, 20);
		SliderUtils.setDefaultFormatter(widthSlider);
		extraPanel.add(widthSlider);
		strokeSlider = new JSlider(1, 10);
		strokeSlider.setBounds(70, 97, 330, 20);
		SliderUtils.setDefaultFormatter(strokeSlider);
		extraPanel.add(strokeSlider);
		JLabel label5 = new JLabel(Messages2.get(strs3[54]));
		label5.setToolTipText(Messages2.get(strs3[8]));
		label5.setBounds(10, 100, 64, 14);
		extraPanel.add(label5);
		JSlider hiddenSlider = new JSlider(1, 100);
		hiddenSlider.setBounds(70, 120, 330, 20);
		extraPanel.add(hiddenSlider);
		SliderUtils.setDefaultFormatter(hiddenSlider);
		JLabel label6 = new JLabel(Messages2.get(strs3[81]));
		label6.setBounds(10, 123, 64, 14);
		extraPanel.add(label6);
		label6.setToolTipText(Messages2.get(strs3[2]));
		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(null);
		lowerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
				Messages2.get(strs3[92]), TitledBorder.LEADING, TitledBorder.TOP, null));
		tab.add(lowerPanel, strs3[3]);
		JLabel label7 = new JLabel(Messages2.get(strs3[17]));
		label7.setToolTipText(Messages2.get(strs3[121]));
		label7.setHorizontalAlignment(SwingConstants.LEFT);
		label7.setBounds(10, 53, 58, 14);
		lowerPanel.add(label7);
		lineOpacitySlider = new JSlider(1, 100);
		lineOpacitySlider.setBounds(70, 50, 330, 20);
		SliderUtils.setDefaultFormatter(lineOpacitySlider);
		lowerPanel.add(lineOpacitySlider);
		lineOpacitySlider.addChangeListener(new LineOpacityListener(this));
		// Kept disabled and finally hidden, so it takes no part in the tab.
		hiddenSliderF = new JSlider(1, 10);
		hiddenSliderF.setEnabled(false);
		hiddenSliderF.setVisible(true);
		hiddenSliderF.setBounds(70, 73, 330, 20);
		SliderUtils.setDefaultFormatter(hiddenSliderF);
		lowerPanel.add(hiddenSliderF);
		hiddenSliderF.setVisible(false);
		hiddenSliderG = new JSlider(1, 10);
		hiddenSliderG.setEnabled(false);
		hiddenSliderG.setVisible(true);
		hiddenSliderG.setBounds(70, 96, 330, 20);
		SliderUtils.setDefaultFormatter(hiddenSliderG);
		lowerPanel.add(hiddenSliderG);
		hiddenSliderG.setVisible(false);
		JLabel label8 = new JLabel(Messages2.get(strs3[9]));
		label8.setToolTipText(Messages2.get(strs3[140]));
		label8.setHorizontalAlignment(SwingConstants.LEFT);
		label8.setBounds(10, 30, 58, 14);
		lowerPanel.add(label8);
		lineWidthSlider = new JSlider(1, 100);
		lineWidthSlider.setVisible(true);
		SliderUtils.setDefaultFormatter(lineWidthSlider);
		lineWidthSlider.setBounds(70, 27, 330, 20);
		lowerPanel.add(lineWidthSlider);
		lineWidthSlider.addChangeListener(new LineWidthListener(this));
	}

	/**
	 * Adds the colour scheme tab only when the 3D view is supported and the quality check does not
	 * stop it.
	 */
	private void buildView3DTab() {
		if (!Feature.view3D.isSupported()) {
			return;
		}
		if (Quality.VERY_LOW.isAtMost(getSettings().getQuality())) {
			return;
		}
		ColorSchemePanel colorScheme = new ColorSchemePanel(session);
		tabs.addTab(Messages2.get(strings[86]), null, colorScheme, null);
	}

	private void addMapTab() {
		mapPanel = createMapPanel();
		tabs.addTab(Messages2.get(strings[145]), null, mapPanel, null);
	}

	private void addStatsTab() {
		statsPanel = createStatsPanel();
		tabs.addTab(Messages2.get(strings[97]), null, statsPanel, null);
	}

	/**
	 * The chart tab title is used directly instead of going through Messages2; a failure while
	 * building it is logged and the tab is left out.
	 */
	private void addDemolTab() {
		if (Feature.DEMOL_VIEW.isEnabled() || Feature.CloudSegmentation.isEnabled()) {
			try {
				ChartView chartView = new ChartView();
				tabs.addTab(strings[25], null, wrapInScrollPane(chartView), null);
			} catch (Exception ex) {
				Log.logger.error(Log.format(ex));
			}
		}
	}

	/**
	 * Adds the analysis tab when any one of three features is enabled; a null component still
	 * yields an empty tab.
	 */
	private void addAnalysisTab() {
		if (!Feature.anyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
			return;
		}
		try {
			JComponent component = ComponentFactory.create(DetectionSettings.getInstance());
			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout(strings[158], strings[43], strings[11]));
			if (component != null) {
				panel.add(component);
			}
			tabs.addTab(strings[147], null, panel, null);
		} catch (Exception ex) {
			Log.logger.error(Log.format(ex));
		}
	}

	/**
	 * The view tab needs POC features or debug mode; otherwise viewPanel stays null and
	 * refreshViewPanel does nothing.
	 */
	private void addPocTab() {
		if (!Feature.POCFeatures.isEnabled()) {
			if (!Feature.DebugMode.isEnabled()) {
				return;
			}
		}
		viewPanel = createViewPanel();
		tabs.addTab(Messages2.get(strings[91]), null, viewPanel, null);
	}

	private void addSummaryTab() {
		SettingsPanel2 summaryPanel = new SettingsPanel2();
		tabs.addTab(Messages2.get(strings[67]), null, wrapInScrollPane(summaryPanel), null);
	}

	/**
	 * Remembers the new index in the static selectedTab and validates the shown component so its
	 * layout is current.
	 */
	private void onTabChanged(ChangeEvent event) {
		Component selectedComponent = tabs.getSelectedComponent();
		selectedTab = tabs.getSelectedIndex();
		if (selectedComponent != null) {
			selectedComponent.validate();
		}
	}

	/**
	 * Scrolls vertically only, so the wrapped content must fit the tab width.
	 */
	private JScrollPane wrapInScrollPane(Component component) {
		JScrollPane pane = new JScrollPane(component);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return pane;
	}

	/**
	 * Builds the view tab: a tint or colour choice, a colour range pair, three contrast spinners
	 * and a reset button, all tied to static GameSettings fields.
	 */
	private ViewPanel createViewPanel() {
		ViewSync sync = new ViewSync(this);
		String[] strs = strings;
		NumberSpinner colorMinSpinner = new NumberSpinner(Messages2.get(strs[23]), 0, 255, GameSettings.colorMin);
		NumberSpinner colorMaxSpinner = new NumberSpinner(Messages2.get(strs[29]), 0, 255, GameSettings.colorMax);
		// Calls setMuted(false) on every view of the controller; with mode zero the loop checks
		// hasNext before the first step, so an empty view list does nothing.
		Runnable clearAllViews = () -> {
			int mode = getMode();
			Iterator iterator = getSettings().getViews().iterator();
			int i;
			if (mode != 0) {
				i = 0;
			} else {
				i = 1;
			}
			while (true) {
				if (i != 0) {
					if (!iterator.hasNext()) {
						return;
					}
					i = 0;
				} else {
					((AudioDevice) iterator.next()).setMuted(false);
					i = 1;
				}
			}
		};
		// The two menu items share a group, so exactly one of them is selected once a choice is
		// made.
		JRadioButtonMenuItem tintItem = new JRadioButtonMenuItem(Messages2.get(strs[129]));
		JRadioButtonMenuItem colorItem = new JRadioButtonMenuItem(Messages2.get(strs[143]));
		ButtonGroup group = new ButtonGroup();
		group.add(tintItem);
		group.add(colorItem);
		// In tint mode the spinners write the tint range, and with a non-zero mode they also write
		// the colour range; in colour mode they write only the colour range.
		ActionListener colorListener = event -> {
			int mode = getMode();
			if (tintItem.isSelected()) {
				GameSettings.tintMin = colorMinSpinner.getValue();
				GameSettings.tintMax = colorMaxSpinner.getValue();
				if (mode != 0) {
					GameSettings.colorMin = colorMinSpinner.getValue();
					GameSettings.colorMax = colorMaxSpinner.getValue();
				}
			} else {
				GameSettings.colorMin = colorMinSpinner.getValue();
				GameSettings.colorMax = colorMaxSpinner.getValue();
			}
			// Hands the view update to Throttle instead of running it at once on each spinner
			// step.
			Throttle.schedule(clearAllViews, 500000000L, 50L);
		};
		colorMinSpinner.setEnabled(true);
		colorMaxSpinner.setEnabled(true);
		colorMinSpinner.addActionListener(colorListener);
		colorMaxSpinner.addActionListener(colorListener);
		// Spinners show slider values from -100 to 100, converted by the toSlider methods and
		// converted back by the matching sliderTo methods in valueListener.
		int contrastA = GameSettings.scaleToSlider(GameSettings.contrastA);
		NumberSpinner contrastSpinnerA = new NumberSpinner(Messages2.get(strs[40]), -100, 100, contrastA);
		int contrastB = GameSettings.gainToSlider(GameSettings.contrastB);
		NumberSpinner contrastSpinnerB = new NumberSpinner(Messages2.get(strs[114]), -100, 100, contrastB);
		int contrastC = GameSettings.rangeToSlider(GameSettings.contrastC);
		NumberSpinner contrastSpinnerC = new NumberSpinner(Messages2.get(strs[66]), -100, 100, contrastC);
		// Reloads the spinners for the current choice: tint shows the contrast values and tint
		// range with the range spinners locked, while colour shows the volume values and colour
		// range with the third spinner locked.
		ChangeListener contrastListener = event -> {
			int modeFlag = getModeFlag();
			if (tintItem.isSelected()) {
				contrastSpinnerA.setValue(GameSettings.scaleToSlider(GameSettings.contrastA));
				contrastSpinnerB.setValue(GameSettings.gainToSlider(GameSettings.contrastB));
				contrastSpinnerC.setValue(GameSettings.rangeToSlider(GameSettings.contrastC));
				colorMinSpinner.setValue(GameSettings.tintMin);
				colorMaxSpinner.setValue(GameSettings.tintMax);
				colorMinSpinner.setEnabled(false);
				colorMaxSpinner.setEnabled(false);
				contrastSpinnerC.setEnabled(true);
				// With mode zero the flag is non-zero, so the tint branch ends here and the colour
				// values are not loaded over it.
				if (modeFlag != 0) {
					return;
				}
			}
			contrastSpinnerA.setValue(GameSettings.scaleToSlider(GameSettings.volumeA));
			contrastSpinnerB.setValue(GameSettings.gainToSlider(GameSettings.volumeB));
			contrastSpinnerC.setValue(GameSettings.rangeToSlider(GameSettings.contrastC));
			colorMinSpinner.setValue(GameSettings.colorMin);
			colorMaxSpinner.setValue(GameSettings.colorMax);
			colorMinSpinner.setEnabled(true);
			colorMaxSpinner.setEnabled(true);
			contrastSpinnerC.setEnabled(false);
		};
		// Works out whether tint should be selected: a pending value from ViewSync wins, otherwise
		// the engine scene colour decides, where anything but GRAY means tint.
		Runnable syncState = () -> {
			int modeFlag = getModeFlag();
			boolean z = false;
			int i = modeFlag;
			l1: {
				if (sync.pending != null) {
					z = sync.pending;
					if (i != 0) {
						break l1;
					}
				}
				Engine me = Engine.getInstance();
				if (me != null) {
					z = me.getScene().getColour() != Colour.GRAY;
				}
			}
			// tintItem carries contrastListener, so changing its selection already reloads the
			// spinners; with mode zero the direct call below is skipped.
			if (tintItem.isSelected() != z) {
				tintItem.setSelected(z);
				colorItem.setSelected(!z);
				if (i != 0) {
					return;
				}
			}
			contrastListener.stateChanged(null);
		};
		// syncState is handed to the panel and to the focus and component listeners, so the tint
		// choice is rechecked when the panel gains focus or changes.
		ViewPanel panel = new ViewPanel(this, 1, syncState);
		panel.addFocusListener(new FocusSync(this, clearAllViews, syncState));
		panel.addComponentListener(new ComponentSync(this, clearAllViews, syncState, tintItem, colorItem, sync));
		// Spinner edits are converted back to settings; the third value is written only in tint
		// mode, and the views are updated at once rather than through Throttle.
		ActionListener valueListener = event -> {
			float valueA = GameSettings.sliderToScale(contrastSpinnerA.getValue());
			int mode = getMode();
			float valueB = GameSettings.sliderToGain(contrastSpinnerB.getValue());
			float valueC = GameSettings.sliderToRange(contrastSpinnerC.getValue());
			int i = mode;
			if (tintItem.isSelected()) {
				GameSettings.contrastA = valueA;
				GameSettings.contrastB = valueB;
				GameSettings.contrastC = valueC;
				if (i != 0) {
					GameSettings.volumeA = valueA;
					GameSettings.volumeB = valueB;
				}
			} else {
				GameSettings.volumeA = valueA;
				GameSettings.volumeB = valueB;
			}
			clearAllViews.run();
		};
		tintItem.addChangeListener(contrastListener);
		contrastSpinnerA.addActionListener(valueListener);
		contrastSpinnerB.addActionListener(valueListener);
		contrastSpinnerC.addActionListener(valueListener);
		Box row1 = Box.createHorizontalBox();
		row1.add(tintItem);
		row1.add(colorItem);
		panel.add(row1);
		Box row2 = Box.createHorizontalBox();
		row2.add(colorMinSpinner);
		row2.add(colorMaxSpinner);
		panel.add(row2);
		panel.add(new JSeparator(JSeparator.HORIZONTAL));
		Box row3 = Box.createHorizontalBox();
		row3.add(contrastSpinnerA);
		row3.add(contrastSpinnerB);
		panel.add(row3);
		panel.add(contrastSpinnerC);
		// Keeps the spinner's own height but lets it grow to the dialog's maximum width.
		contrastSpinnerC.setMaximumSize(new Dimension(getMaximumSize().width, contrastSpinnerC.getMaximumSize().height));
		panel.add(new JSeparator(JSeparator.HORIZONTAL));
		JButton resetButton = new JButton(strs[19]);
		// Restores the stored settings, updates the views, then reloads the spinners and tint
		// choice from the restored values.
		resetButton.addActionListener(event -> {
			GameSettings.restoreFromArrays();
			clearAllViews.run();
			syncState.run();
		});
		panel.add(resetButton);
		return panel;
	}

	/**
	 * Only a view tab that exists and is shown is refreshed.
	 */
	public void refreshViewPanel() {
		if (viewPanel == null || !viewPanel.isVisible()) {
			return;
		}
		viewPanel.refresh();
	}

	private JPanel createMapPanel() {
		return new MapPanel(session);
	}

	private StatsView createStatsPanel() {
		return new StatsView(Catalog.getInstance());
	}

	/**
	 * Indices at or past the tab count are ignored.
	 */
	public void selectTab(int i) {
		if (i < tabs.getTabCount()) {
			tabs.setSelectedIndex(i);
			tabs.getSelectedComponent().invalidate();
		}
	}

	/**
	 * Shows the size details only for size mode and the advanced panel only for density mode, then
	 * revalidates from the inner panels outward and reselects the remembered tab.
	 */
	private void syncVisibility() {
		boolean sizeSelected = sizeRadio.isSelected();
		boolean densitySelected = densityRadio.isSelected();
		sizeDetailsPanel.setVisible(sizeSelected);
		advancedPanel.setVisible(densitySelected);
		sizeDetailsPanel.revalidate();
		advancedPanel.revalidate();
		optionsPanel.revalidate();
		tabs.setSelectedIndex(selectedTab);
		revalidate();
	}

	public static boolean hasFeature(String[] names) {
		return false;
	}

	/**
	 * Sets syncing around the controller call, so any callback into this dialog during it returns
	 * early; a call made while syncing is already set is dropped.
	 */
	final void applyDistance(double value, boolean flag) {
		if (syncing) {
			return;
		}
		syncing = true;
		getSettings().setDistance(value, flag);
		syncing = false;
	}

	final void applyScale(double value, boolean flag) {
		if (syncing) {
			return;
		}
		syncing = true;
		getSettings().setScale(value, flag);
		syncing = false;
	}

	final void applyOffset(double value, boolean flag) {
		if (syncing) {
			return;
		}
		syncing = true;
		getSettings().setOffset(value, flag);
		syncing = false;
	}

	/**
	 * Checks syncing but does not set it, so callbacks made during the preview are not suppressed.
	 */
	final void previewValue(double value, boolean flag) {
		if (syncing) {
			return;
		}
		getSettings().setPreviewValue(value, flag);
	}

	/**
	 * Finds the display values of the current scan by walking session, context, workspace,
	 * document and scan; a null anywhere ends the call quietly.
	 */
	final void pushSettings() {
		if (!syncing) {
			if (session == null) {
				return;
			}
			Context context = session.getContext();
			Workspace workspace = context != null ? context.getWorkspace() : null;
			if (workspace == null) {
				return;
			}
			OpenDocument document = workspace.getDocument();
			if (document == null) {
				return;
			}
			Scan scan = document.getScan();
			if (scan == null) {
				return;
			}
			DisplayValues values = scan.getDisplayValues();
			if (values == null) {
				return;
			}
			writeSettings(scan, values);
		}
	}

	/**
	 * Copies every control into the display values in metres, packs the two checkboxes into flags,
	 * then refreshes the views; any exception is logged at debug level.
	 */
	private void writeSettings(Scan scan, DisplayValues values) {
		if (!syncing) {
			try {
				int flags;
				Object placeholder = null;
				if (values != null) {
					boolean sizeSelected = sizeRadio.isSelected();
					boolean densitySelected = densityRadio.isSelected();
					values.setSizeMode(sizeSelected);
					values.setDensityMode(densitySelected);
					values.setDefaultMode(false);
					values.setType(typeCombo.getSelectedIndex());
					float sizeCm = sizeSliderCm.getValue();
					// Centimetres to metres: 150 becomes 1.5.
					values.setSize(new Length(LengthUnit.CENTIMETER, sizeCm).convertTo(LengthUnit.METRE).floatValue());
					float distanceDm = distanceSlider.getValue();
					// The distance slider counts decimetres: 25 becomes 2.5 metres.
					values.setDistance(new Length(LengthUnit.DECIMETER, distanceDm).convertTo(LengthUnit.METRE).floatValue());
					float rangeM = rangeSlider.getValue();
					values.setRange(new Length(LengthUnit.METRE, rangeM).floatValue());
					// Spacing steps are 10 cm: 5 becomes 50 cm, then 0.5 metres.
					float spacingCm = spacingSlider.getValue() * 10;
					values.setSpacing(new Length(LengthUnit.CENTIMETER, spacingCm).convertTo(LengthUnit.METRE).floatValue());
					float heightCm = heightSlider.getValue();
					values.setUnitScale(1.0F);
					values.setHeight(new Length(LengthUnit.CENTIMETER, heightCm).convertTo(LengthUnit.METRE).floatValue());
					float thicknessCm = thicknessSlider.getValue();
					values.setThickness(new Length(LengthUnit.CENTIMETER, thicknessCm).convertTo(LengthUnit.METRE).floatValue());
					// Scale steps are 200 cm: 3 becomes 600 cm, then 6 metres.
					float scaleFactor = scaleSlider.getValue() * 200;
					values.setScale(new Length(LengthUnit.CENTIMETER, scaleFactor).convertTo(LengthUnit.METRE).floatValue());
					values.setFontName((String) fontCombo.getValue());
					// Bit 0 holds the first checkbox and bit 1 the second, so both selected give
					// 3.
					flags = 0;
					try {
						if (flagBoxOne.isSelected()) {
							flags++;
						}
					} catch (Exception ex1) {
						// wrapException returns the same exception, so it reaches the outer catch
						// and is logged.
						throw wrapException(ex1);
					}
					try {
						if (flagBoxTwo.isSelected()) {
							flags += 2;
						}
					} catch (Exception ex2) {
						throw wrapException(ex2);
					}
					values.setFlags(flags);
					refreshViews();
					return;
				}
				return;
			} catch (Exception ex) {
				Log.logger.debug(Log.format(ex));
			}
		}
	}

	/**
	 * Refreshes the scene of the primary document and then every view whose zoom canvas shows the
	 * same scan; secondary documents are left alone.
	 */
	private void refreshViews() {
		int mode = getMode();
		if (session == null) {
			return;
		}
		Context context = session.getContext();
		Workspace workspace = context != null ? context.getWorkspace() : null;
		if (workspace == null) {
			return;
		}
		OpenDocument document = workspace.getDocument();
		Scan scan = document.getScan();
		if (scan == null) {
			return;
		}
		// Only the primary document triggers the refresh; the views are refreshed from it.
		if (document != workspace.getPrimaryDocument()) {
			return;
		}
		document.refreshScene();
		Iterator iterator = getSettings().getViews().iterator();
		int i;
		if (mode != 0) {
			i = 0;
		} else {
			i = 1;
		}
		while (true) {
			if (i != 0) {
				if (!iterator.hasNext()) {
					return;
				}
				i = 0;
			} else {
				ZoomPanel zoomPanel = ((AudioDevice) iterator.next()).getZoomPanel();
				OpenDocument document1;
				if (zoomPanel == null) {
					i = 1;
				} else {
					document1 = zoomPanel.getCanvas();
					// Canvases showing another scan, and views without a zoom panel, are skipped.
					if (document1.getScan() == scan) {
						document1.refreshScene();
						i = 1;
					} else {
						i = 1;
					}
				}
			}
		}
	}

	/**
	 * Derives an icon size from the source image, one unit per 70 pixels of the chosen side,
	 * capped at 100; without a file or source it falls back to 1000 / 70, which is 14.
	 */
	public int computeIconSize(Scan scan) {
		int modeFlag = getModeFlag();
		float size = 1000.0F;
		int flagCopy = modeFlag;
		if (!scan.hasFile()) {
			return (int) (size / 70.0F);
		}
		if (scan.getSource() == null) {
			return (int) (size / 70.0F);
		}
		String path = scan.getSource().getPath();
		Dimension dimension = ByteCodec.readImageSize(scan.getBaseDirectory().resolve(path)
				.toFile());
		int iconSize;
		// With mode zero the longer side is used; with a non-zero mode the width is always used.
		if (dimension.height <= dimension.width) {
			size = dimension.width;
		} else {
			size = dimension.height;
			if (flagCopy == 0) {
				size = dimension.width;
			}
		}
		iconSize = (int) (size / 70.0F);
		// A 4000 by 3000 image gives 57; an 8000 pixel side would give 114, which is cut to 100.
		if (iconSize > 100) {
			iconSize = 100;
		}
		return iconSize;
	}

	/**
	 * Scales a value by setting name, with half using integer division: with mode zero, one name
	 * returns the value, one returns triple and one returns the value again, five return half, and
	 * unknown names return the value unchanged. With a non-zero mode every path falls through to
	 * the value.
	 */
	public int scaleForSetting(String name, int value) {
		int mode = getMode();
		int half = value / 2;
		int modeCopy = mode;
		String key = name;
		int result;
		l1: {
			l2: {
				l3: {
					l4: {
						l5: {
							l6: {
								l7: {
									// The hash code picks the case and equals confirms it; each
									// labelled block runs the step for one name. For example 7
									// gives 3 for the halving names and 21 for the tripling one;
									// the triple is plain int arithmetic and wraps past the int
									// range.
									switch (name.hashCode()) {
									case -844695162:
										if (!key.equals(strings[96])) {
											break l1;
										}
										result = value;
										if (modeCopy != 0) {
											break;
										}
										return result;
									case 70682265:
										if (!key.equals(strings[78])) {
											break l1;
										}
										break l7;
									case 240797179:
										if (!key.equals(strings[99])) {
											break l1;
										}
										break l6;
									case 983090333:
										if (!key.equals(strings[112])) {
											break l1;
										}
										break;
									case 1535055818:
										if (!key.equals(strings[94])) {
											break l1;
										}
										break l4;
									case 1553671612:
										if (!key.equals(strings[51])) {
											break l1;
										}
										break l2;
									case 1764510356:
										if (!key.equals(strings[90])) {
											break l1;
										}
										break l3;
									case 2076649480:
										if (!key.equals(strings[125])) {
											break l1;
										}
										break l5;
									default:
										break l1;
									}
									result = half;
									if (modeCopy == 0) {
										return result;
									}
								}
								result = half;
								if (modeCopy == 0) {
									return result;
								}
							}
							result = value * 3;
							if (modeCopy == 0) {
								return result;
							}
						}
						result = value;
						if (modeCopy == 0) {
							return result;
						}
					}
					result = half;
					if (modeCopy == 0) {
						return result;
					}
				}
				result = half;
				if (modeCopy == 0) {
					return result;
				}
			}
			result = half;
			if (modeCopy == 0) {
				return result;
			}
		}
		// Reached by unknown names in every mode, and by every name when mode is non-zero.
		result = value;
		return result;
	}

	/**
	 * Loads stored properties into the ratio and chart sliders with syncing set, so their
	 * listeners do not write the values back.
	 */
	public void loadValues() {
		try {
			double initial = 0.0D;
			syncing = true;
			PropertyMap properties = getSettings().getProperties();
			String[] strs = strings;
			double doubleValue = ((Double) properties.get(strs[14])).doubleValue();
			getSettings().setRatio(doubleValue, false);
			// Stored fractions become slider percentages: 0.35 becomes 35, cut by the int cast.
			double d2 = ((Double) getSettings().getProperties().get(strs[128])).doubleValue() * 100.0D;
			lineOpacitySlider.setValue((int) d2);
			double d3 = ((Double) getSettings().getProperties().get(strs[87])).doubleValue() * 100.0D;
			lineWidthSlider.setValue((int) d3);
			// Clamped to the slider maximum set in buildDisplayTab.
			double min = Math.min(((Double) getSettings().getProperties().get(strs[60]))
					.doubleValue(), GameSettings.getUiSpacing());
			maxHeightSlider.setValue((int) min);
			double min1 = Math.min(((Double) getSettings().getProperties().get(strs[104]))
					.doubleValue(), GameSettings.getUiScale());
			maxDistanceSlider.setValue((int) min1);
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
		} finally {
			syncing = false;
		}
		// Must run after the finally block has cleared syncing, since refreshSliders returns at
		// once while syncing is set.
		refreshSliders();
	}

	/**
	 * Unregisters from the controller before the window is released; Escape and the close button
	 * both reach this method.
	 */
	@Override
	public void dispose() {
		getSettings().removeListener(this);
		super.dispose();
	}

	/**
	 * Values are loaded before the dialog registers as a listener, and hiding the dialog
	 * unregisters it.
	 */
	@Override
	public void setVisible(boolean visible) {
		int modeFlag = getModeFlag();
		if (visible) {
			loadValues();
			getSettings().addListener(this);
			// With mode zero the flag is non-zero, so the listener stays registered.
			if (modeFlag == 0) {
				getSettings().removeListener(this);
			}
		} else {
			getSettings().removeListener(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Copies the stored values into the controls with syncing set, reversing the unit conversions
	 * of writeSettings and rounding to whole slider steps.
	 */
	private void refreshSliders() {
		if (syncing) {
			return;
		}
		syncing = true;
		try {
			int typeIndex = 0;
			Workspace workspace = getSettings().getActiveWorkspace();
			if (workspace != null) {
				if (workspace.getDocument() != null && workspace.getDocument().getTypeSetting() != null) {
					typeIndex = workspace.getDocument().getTypeSetting().getIndex();
				}
			}
			// With syncing set, the combo's action listener reaches pushSettings and returns
			// without writing.
			typeCombo.setSelectedIndex(typeIndex);
			float sizeM = DisplayValues.getInstance().getSize();
			int sizeRound = Math.round(new Length(LengthUnit.METRE, sizeM).convertTo(LengthUnit.CENTIMETER).floatValue());
			sizeSliderCm.setValue(sizeRound);
			float distanceM = DisplayValues.getInstance().getDistance();
			int distanceRound = Math.round(new Length(LengthUnit.METRE, distanceM).convertTo(LengthUnit.DECIMETER).floatValue());
			distanceSlider.setValue(distanceRound);
			float rangeM = DisplayValues.getInstance().getRange();
			int rangeRound = Math.round(new Length(LengthUnit.METRE, rangeM).floatValue());
			rangeSlider.setValue(rangeRound);
			float heightM = DisplayValues.getInstance().getHeight();
			int heightRound = Math.round(new Length(LengthUnit.METRE, heightM).convertTo(LengthUnit.CENTIMETER).floatValue());
			heightSlider.setValue(heightRound);
			float scaleM = DisplayValues.getInstance().getScale();
			int scaleRound = Math.round(new Length(LengthUnit.METRE, scaleM).convertTo(LengthUnit.CENTIMETER).floatValue());
			// Integer division drops part steps: 6 metres gives 600 cm and a value of 3, while 5
			// metres gives 500 cm and a value of 2.
			scaleSlider.setValue(scaleRound / 200);
			float spacingM = DisplayValues.getInstance().getSpacing();
			int spacingRound = Math.round(new Length(LengthUnit.METRE, spacingM).convertTo(LengthUnit.CENTIMETER).floatValue());
			// 0.5 metres gives 50 cm and a value of 5.
			spacingSlider.setValue(spacingRound / 10);
			// Size mode takes priority over density mode, and default mode is chosen when neither
			// is set; without display values the radio buttons keep their state.
			findSettings().ifPresent(values -> {
				boolean sizeMode = values.isSizeMode();
				int modeFlag = getModeFlag();
				boolean densityMode = values.isDensityMode();
				int flagCopy = modeFlag;
				if (sizeMode) {
					sizeRadio.setSelected(true);
					if (flagCopy != 0) {
						return;
					}
				}
				if (densityMode) {
					densityRadio.setSelected(true);
					if (flagCopy != 0) {
						return;
					}
				}
				defaultRadio.setSelected(true);
			});
		} finally {
			syncing = false;
		}
	}

	/**
	 * Same lookup chain as pushSettings, returning empty instead of ending the call.
	 */
	private Optional<DisplayValues> findSettings() {
		return Optional.ofNullable(session.getContext()).map(Context::getWorkspace).map(Workspace::getDocument).map(OpenDocument::getScan).map(Scan::getDisplayValues);
	}

	/**
	 * Reports only whether this dialog is the active window; the event itself is not read.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return isActive();
	}

	/**
	 * Static, so it changes the behaviour of every instance and of the static helpers.
	 */
	public static void setMode(int value) {
		mode = value;
	}

	public static int getMode() {
		return mode;
	}

	// Non-zero in the normal mode, zero otherwise.
	public static int getModeFlag() {
		if (getMode() == 0) {
			return 104;
		}
		return 0;
	}

	/**
	 * Edits the brush of a demo preset in its brush settings dialog over {@code owner} ({@code patch} is handed on
	 * to the dialog). True when the settings were applied; a preset without a brush is refused.
	 */
	public static boolean editPreset(java.awt.Window owner, DemoMode mode, boolean patch) {
		return BrushSettingsDialog.showForMode(owner, mode.getPatchMode(), patch);
	}

	/** The flow flag of the dialogs: zero in the normal flow (the lowest bit of the shared flag word). */
	public static int flowFlag() {
		return Counter.primaryFlag();
	}

	/** The guard flag of the dialogs: zero in the normal flow (the second bit of the shared flag word). */
	public static int guardFlag() {
		return Counter.secondaryFlag();
	}

	/**
	 * Returns its argument unchanged, so the throw rethrows the original exception.
	 */
	private static Exception wrapException(Exception ex) {
		return ex;
	}
}
