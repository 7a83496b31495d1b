/*
 * Shows a modal Swing dialog that mirrors one ProcessingOptions object in check boxes, radio
 * buttons, spinners and a text field. The constructor builds an options panel and a size panel
 * with MigLayout. Every caption, tooltip and layout constraint comes from a static string table
 * that is filled once when the class loads. It then calls loadSettings to copy the current option
 * values into the controls. OK runs saveSettings, which writes the controls back and hides the
 * dialog, while Cancel and Escape only hide it. The lock box's listener also writes to the
 * settings object at once, so callers read the result through getSettings after the dialog is
 * hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog whose controls are created and wired in the constructor; the settings object is the only
 * state shared with callers.
 */
public class OptionsDialog2 extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A field initializer runs after super() but before the constructor body, so this listener
	 * already exists when the body registers it for Escape.
	 */
	ActionListener escapeListener = this::onEscape;

	private final JPanel mainPanel = new JPanel();
	/**
	 * Holds the values the dialog edits; a fresh instance is made in the constructor and is later
	 * handed out as-is by getSettings.
	 */
	private ProcessingOptions settings;

	private JCheckBox sectionCheck;
	private JCheckBox defaultSelectedCheck;
	private JCheckBox pluginCheck;
	private JPanel optionsPanel;
	private JPanel sizePanel;
	private JSpinner bufferSizeSpinner;
	private JCheckBox cacheEnabledCheck;
	private JCheckBox logCheck;
	private JCheckBox verboseCheck;
	private JCheckBox traceCheck;
	private JCheckBox skipCheck;
	private JSpinner threadSpinner;
	private JCheckBox lockedCheck;
	private JSpinner lockedSpinner;
	private JCheckBox retryCheck;
	private JCheckBox lockCheck;
	private JCheckBox angleToggleCheck;
	private JCheckBox qualitySpinner;
	private JCheckBox filterCheck;
	private JCheckBox debugCheck;
	private JCheckBox wrapCheck;
	private JTextField pathField;
	private JLabel pathLabel;
	private JCheckBox strictCheck;
	private JCheckBox backupCheck;
	private JPanel anglePanel;
	private JRadioButton angleNegRadio;
	private JRadioButton angleZeroRadio;
	private JLabel angleLabel;
	private JRadioButton anglePosRadio;
	private JRadioButton angleHalfTurnRadio;
	/**
	 * Groups the four angle radio buttons so that at most one is selected; saveSettings relies on
	 * this when it maps the selection to a single angle.
	 */
	private final ButtonGroup angleGroup = new ButtonGroup();
	private JCheckBox verifyCheck;
	private JSpinner maxSizeSpinner;
	private JCheckBox disabledCheck;
	private JSpinner disabledSpinner;
	private JLabel limitLabel;
	private JSpinner colorSpinner;
	private JCheckBox metaCheck;
	private JLabel cacheLabel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox syncCheck;
	private JCheckBox disabledCheck2;
	private JSpinner timeoutSpinner;

	/**
	 * Builds the whole component tree top-down and must finish with loadSettings, since that
	 * method dereferences every control created here.
	 */
	public OptionsDialog2(Window window) {
		// With application modality, other windows of the application are blocked while the dialog
		// is visible, and a caller's setVisible(true) returns only after OK, Cancel or Escape
		// hides it.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		settings = new ProcessingOptions();

		{
			// Registers a handler that receives this dialog's component events such as resize,
			// move, show and hide.
			addComponentListener(new ComponentHandler(this));
			int m = JComponent.WHEN_IN_FOCUSED_WINDOW;

			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// WHEN_IN_FOCUSED_WINDOW makes Escape fire from whichever child has focus, not only
			// from the root pane.
			rootPane.registerKeyboardAction(escapeListener, keyStroke, m);
		}

		// Places the dialog at screen position 100,100 with a size of 642 by 779 pixels; the
		// layout managers then arrange the children inside that area.
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		String defaults = MediaItem.getDefaults();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, OptionsDialog2.labelStrings[24]);

		{
			// MigLayout takes layout, column and row constraints in that order, so the three table
			// entries must stay in this argument order.
			String layn = OptionsDialog2.labelStrings[76];
			String tags = OptionsDialog2.labelStrings[56];
			String cstr = OptionsDialog2.labelStrings[93];
			mainPanel.setLayout(new MigLayout(layn, tags, cstr));
		}

		optionsPanel = new JPanel();
		// The titled border looks up its base border from the UIManager under a table key and
		// draws a leading, top-aligned title in black.
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(OptionsDialog2.labelStrings[69]),
				OptionsDialog2.labelStrings[52], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(optionsPanel, OptionsDialog2.labelStrings[99]);

		{
			String layn2 = "";
			String tags2 = OptionsDialog2.labelStrings[129];
			String cstr2 = OptionsDialog2.labelStrings[8];
			optionsPanel.setLayout(new MigLayout(layn2, tags2, cstr2));
		}

		{
			lockCheck = new JCheckBox(OptionsDialog2.labelStrings[64]);
			lockCheck.setToolTipText(OptionsDialog2.labelStrings[102]);
			// The lambda reads controls such as sectionCheck and qualitySpinner that are created
			// further down. This works only because the listener runs on a user click after the
			// constructor has finished.
			lockCheck.addActionListener(event -> {

				String text = MediaItem.getDefaults();
				settings.lock = lockCheck.isSelected();
				String textCopy = text;
				// The lock-dependent boxes are disabled whenever lock is on, so the user cannot
				// change them while saveSettings masks their values anyway.
				sectionCheck.setEnabled(!settings.lock);
				defaultSelectedCheck.setEnabled(!settings.lock);
				pluginCheck.setEnabled(!settings.lock);
				logCheck.setEnabled(!settings.lock);
				verboseCheck.setEnabled(!settings.lock);
				traceCheck.setEnabled(!settings.lock);
				skipCheck.setEnabled(!settings.lock);
				angleToggleCheck.setEnabled(!settings.lock);
				debugCheck.setEnabled(!settings.lock);
				wrapCheck.setEnabled(!settings.lock);
				// Locking clears ten flags in the shared settings object at once, before OK is
				// pressed, so a later Cancel does not restore them.
				if (settings.lock) {
					settings.section = false;
					settings.defaultSelected = false;
					settings.wrap = false;
					settings.plugin = false;
					settings.log = false;
					settings.verbose = false;
					settings.quality = false;
					settings.trace = false;
					settings.angleToggle = false;
					settings.debug = false;
					if (textCopy != null) {
						return;
					}
				}
				// When unlocked, the current state of each listed box is copied straight into
				// settings, including filter, backup, meta and sync, which are not lock-dependent.
				settings.log = logCheck.isSelected();
				settings.verbose = verboseCheck.isSelected();
				settings.quality = qualitySpinner.isSelected();
				settings.trace = traceCheck.isSelected();
				settings.angleToggle = angleToggleCheck.isSelected();
				settings.filter = filterCheck.isSelected();
				settings.section = sectionCheck.isSelected();
				settings.defaultSelected = defaultSelectedCheck.isSelected();
				settings.wrap = wrapCheck.isSelected();
				settings.plugin = pluginCheck.isSelected();
				settings.debug = debugCheck.isSelected();
				settings.backup = backupCheck.isSelected();
				settings.meta = metaCheck.isSelected();
				settings.sync = syncCheck.isSelected();
			});
			optionsPanel.add(lockCheck, OptionsDialog2.labelStrings[12]);
		}

		backupCheck = new JCheckBox(OptionsDialog2.labelStrings[48]);
		backupCheck.setToolTipText(OptionsDialog2.labelStrings[21]);
		optionsPanel.add(backupCheck, OptionsDialog2.labelStrings[57]);

		logCheck = new JCheckBox(OptionsDialog2.labelStrings[115]);

		{

			optionsPanel.add(logCheck, OptionsDialog2.labelStrings[97]);

			sectionCheck = new JCheckBox(OptionsDialog2.labelStrings[123]);

			{
				sectionCheck
						.setForeground(new Color(25, 25, 112));

				sectionCheck.setToolTipText(OptionsDialog2.labelStrings[33]);

				optionsPanel.add(sectionCheck, OptionsDialog2.labelStrings[4]);

			}

			defaultSelectedCheck = new JCheckBox(OptionsDialog2.labelStrings[51]);

			{
				optionsPanel.add(defaultSelectedCheck, OptionsDialog2.labelStrings[15]);

				// This initial selection is only a placeholder, because loadSettings at the end of
				// the constructor replaces it with settings.defaultSelected; the same applies to
				// the other preset selections below.
				defaultSelectedCheck.setSelected(true);

				metaCheck = new JCheckBox(OptionsDialog2.labelStrings[136]);

				String tip = OptionsDialog2.labelStrings[86];
				// Chains four table entries into one string; String.valueOf turns a null tip into
				// the text "null" instead of throwing.
				String tip2 = new StringBuilder(String.valueOf(tip)).append(OptionsDialog2.labelStrings[89]).toString();
				String tip3 = new StringBuilder(String.valueOf(tip2)).append(OptionsDialog2.labelStrings[116]).toString();
				String tip4 = new StringBuilder(String.valueOf(tip3)).append(OptionsDialog2.labelStrings[46]).toString();

				// The combined text is wrapped by buildHelpText between fixed leading and trailing
				// table parts before it becomes the tooltip.
				metaCheck.setToolTipText(buildHelpText(tip4));

				metaCheck.setSelected(false);

				optionsPanel.add(metaCheck, OptionsDialog2.labelStrings[40]);

				syncCheck = new JCheckBox(OptionsDialog2.labelStrings[68]);

				syncCheck.setToolTipText(OptionsDialog2.labelStrings[137]);

				syncCheck.setSelected(false);

				optionsPanel.add(syncCheck, OptionsDialog2.labelStrings[124]);

				anglePanel = new JPanel();

				anglePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

				// The angle panel is nested inside the options panel and has its own MigLayout, so
				// its constraint keys are resolved against that inner grid.
				optionsPanel.add(anglePanel, OptionsDialog2.labelStrings[117]);

				anglePanel.setLayout(new MigLayout("", OptionsDialog2.labelStrings[63], OptionsDialog2.labelStrings[41]));

				wrapCheck = new JCheckBox(OptionsDialog2.labelStrings[25]);

				anglePanel.add(wrapCheck, OptionsDialog2.labelStrings[44]);

				wrapCheck.setSelected(true);

				pathField = new JTextField();

				anglePanel.add(pathField, OptionsDialog2.labelStrings[87]);

				pathField.setHorizontalAlignment(JTextField.CENTER);

				// This text lasts only until loadSettings overwrites it with settings.path.
				pathField.setText(OptionsDialog2.labelStrings[22]);

				pathField.setColumns(10);

				angleLabel = new JLabel(OptionsDialog2.labelStrings[27]);

				anglePanel.add(angleLabel, OptionsDialog2.labelStrings[54]);

				angleNegRadio = new JRadioButton(OptionsDialog2.labelStrings[125]);

				angleGroup.add(angleNegRadio);

				anglePanel.add(angleNegRadio, OptionsDialog2.labelStrings[6]);

				angleZeroRadio = new JRadioButton(OptionsDialog2.labelStrings[58]);

				angleGroup.add(angleZeroRadio);

				// Preselecting this button makes the default angle 0.0, because saveSettings
				// resets the angle to 0.0 and changes it only for the other three buttons.
				angleZeroRadio.setSelected(true);

				anglePanel.add(angleZeroRadio, OptionsDialog2.labelStrings[105]);

				anglePosRadio = new JRadioButton(OptionsDialog2.labelStrings[37]);

				angleGroup.add(anglePosRadio);

				anglePanel.add(anglePosRadio, OptionsDialog2.labelStrings[55]);

				angleHalfTurnRadio = new JRadioButton(OptionsDialog2.labelStrings[120]);

				angleGroup.add(angleHalfTurnRadio);

				anglePanel.add(angleHalfTurnRadio, OptionsDialog2.labelStrings[5]);

				pluginCheck = new JCheckBox(OptionsDialog2.labelStrings[134]);

				pluginCheck.setSelected(true);

				optionsPanel.add(pluginCheck, OptionsDialog2.labelStrings[121]);

				debugCheck = new JCheckBox(OptionsDialog2.labelStrings[13]);

				{
					debugCheck.setForeground(Color.BLACK);
					optionsPanel.add(debugCheck, OptionsDialog2.labelStrings[84]);

					verboseCheck = new JCheckBox(OptionsDialog2.labelStrings[110]);

					verboseCheck.setToolTipText(OptionsDialog2.labelStrings[49]);

					verboseCheck.setSelected(true);

					optionsPanel.add(verboseCheck, OptionsDialog2.labelStrings[88]);

					qualitySpinner = new JCheckBox(OptionsDialog2.labelStrings[109]);

					qualitySpinner.setForeground(Color.BLACK);

					qualitySpinner
							.setToolTipText(OptionsDialog2.labelStrings[127]);
					optionsPanel.add(qualitySpinner, OptionsDialog2.labelStrings[104]);

					traceCheck = new JCheckBox(OptionsDialog2.labelStrings[38]);

					traceCheck.setToolTipText(OptionsDialog2.labelStrings[3]);

					optionsPanel.add(traceCheck, OptionsDialog2.labelStrings[101]);

					disabledCheck = new JCheckBox(OptionsDialog2.labelStrings[67]);

					disabledCheck.setEnabled(false);

					disabledCheck
							.setToolTipText(OptionsDialog2.labelStrings[98]);

					optionsPanel.add(disabledCheck, OptionsDialog2.labelStrings[130]);

					disabledCheck2 = new JCheckBox(OptionsDialog2.labelStrings[82]);

					disabledCheck2.setToolTipText(OptionsDialog2.labelStrings[9]);
					disabledCheck2.setEnabled(false);
					optionsPanel.add(disabledCheck2, OptionsDialog2.labelStrings[133]);

				}

				skipCheck = new JCheckBox(OptionsDialog2.labelStrings[80]);

				skipCheck.setToolTipText(OptionsDialog2.labelStrings[9]);

				optionsPanel.add(skipCheck, OptionsDialog2.labelStrings[131]);

				threadSpinner = new JSpinner();

				{
					// Allows only multiples of 512 from 512 to 4096, which is eight values such as
					// 512, 1024 and 1536. It starts at 512 until loadSettings sets
					// settings.threads.
					threadSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));

					threadSpinner.setToolTipText(OptionsDialog2.labelStrings[90]);

					optionsPanel.add(threadSpinner, OptionsDialog2.labelStrings[50]);

					angleToggleCheck = new JCheckBox(OptionsDialog2.labelStrings[135]);

					angleToggleCheck.setForeground(
							new Color(25, 25, 112));

					// Enables strictCheck only while the angle toggle is checked. setSelected does
					// not fire ActionEvents, so neither the preset selection below nor
					// loadSettings runs this, and strictCheck stays disabled until the user clicks
					// the toggle.
					angleToggleCheck.addActionListener(event -> strictCheck.setEnabled(angleToggleCheck.isSelected()));

					angleToggleCheck
							.setToolTipText(OptionsDialog2.labelStrings[96]);

					angleToggleCheck.setSelected(true);

					optionsPanel.add(angleToggleCheck, OptionsDialog2.labelStrings[106]);

					strictCheck = new JCheckBox(OptionsDialog2.labelStrings[29]);

					strictCheck.setEnabled(false);

					strictCheck.setSelected(false);

					optionsPanel.add(strictCheck, OptionsDialog2.labelStrings[83]);

					filterCheck = new JCheckBox(OptionsDialog2.labelStrings[1]);

					filterCheck.setForeground(new Color(25, 25, 112));
					optionsPanel.add(filterCheck, OptionsDialog2.labelStrings[100]);

					pathLabel = new JLabel(OptionsDialog2.labelStrings[103]);

					pathLabel.setForeground(new Color(25, 25, 112));
					optionsPanel.add(pathLabel, OptionsDialog2.labelStrings[14]);

					verifyCheck = new JCheckBox(OptionsDialog2.labelStrings[132]);

					verifyCheck.setToolTipText(OptionsDialog2.labelStrings[43]);

					optionsPanel.add(verifyCheck, OptionsDialog2.labelStrings[2]);

					maxSizeSpinner = new JSpinner();

					// The null maximum leaves this spinner unbounded above; it starts at 74 and
					// cannot go below 0.
					maxSizeSpinner.setModel(
							new SpinnerNumberModel(Integer.valueOf(74),
									Integer.valueOf(0), null, Integer.valueOf(1)));

					maxSizeSpinner.setToolTipText(OptionsDialog2.labelStrings[7]);
					optionsPanel.add(maxSizeSpinner, OptionsDialog2.labelStrings[35]);

					disabledSpinner = new JSpinner();

					disabledSpinner.setEnabled(false);

					// Starts at 8192, steps by 1024, has a minimum of 2048 and no maximum, and is
					// disabled before it is shown.
					disabledSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(8192),
							Integer.valueOf(2048), null, Integer.valueOf(1024)));

					disabledSpinner
							.setToolTipText(OptionsDialog2.labelStrings[7]);
					optionsPanel.add(disabledSpinner, OptionsDialog2.labelStrings[92]);

					limitLabel = new JLabel(OptionsDialog2.labelStrings[111]);

					optionsPanel.add(limitLabel, OptionsDialog2.labelStrings[23]);

					colorSpinner = new JSpinner();

					// Limited to 0 through 255 in steps of 1 and starts at 255; loadSettings then
					// replaces the value with settings.color.
					colorSpinner.setModel(
							new SpinnerNumberModel(255, 0, 255, 1));

					colorSpinner
							.setToolTipText(OptionsDialog2.labelStrings[7]);
					optionsPanel.add(colorSpinner, OptionsDialog2.labelStrings[128]);

					// Built without an explicit model, so JSpinner supplies its default integer
					// number model starting at 0.
					timeoutSpinner = new JSpinner();

					timeoutSpinner
							.setToolTipText(OptionsDialog2.labelStrings[7]);

					optionsPanel.add(timeoutSpinner, OptionsDialog2.labelStrings[65]);

					sizePanel = new JPanel();

					sizePanel.setBorder(new TitledBorder(UIManager.getBorder(OptionsDialog2.labelStrings[60]),
							OptionsDialog2.labelStrings[85], TitledBorder.LEADING, TitledBorder.TOP, null,
							new Color(0, 0, 0)));

					// The size panel goes into mainPanel beside the options panel, not inside it,
					// so its constraint key refers to mainPanel's grid.
					mainPanel.add(sizePanel, OptionsDialog2.labelStrings[32]);

					sizePanel.setLayout(new MigLayout("", OptionsDialog2.labelStrings[91], OptionsDialog2.labelStrings[26]));

					retryCheck = new JCheckBox(OptionsDialog2.labelStrings[113]);

					retryCheck.setSelected(true);

					sizePanel.add(retryCheck, OptionsDialog2.labelStrings[66]);

					cacheEnabledCheck = new JCheckBox(OptionsDialog2.labelStrings[72]);

					cacheEnabledCheck.setSelected(true);

					sizePanel.add(cacheEnabledCheck, OptionsDialog2.labelStrings[36]);

					bufferSizeSpinner = new JSpinner();

					bufferSizeSpinner.setToolTipText(OptionsDialog2.labelStrings[45]);

					// Runs from 1024 to 20480 in steps of 1024, which gives twenty values, and
					// starts at 4096.
					bufferSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));

					sizePanel.add(bufferSizeSpinner, OptionsDialog2.labelStrings[118]);

					lockedCheck = new JCheckBox(OptionsDialog2.labelStrings[19]);

					lockedCheck.setEnabled(false);
					lockedCheck.setSelected(true);
					sizePanel.add(lockedCheck, OptionsDialog2.labelStrings[47]);

					lockedSpinner = new JSpinner();

					lockedSpinner.setEnabled(false);

					// Runs from 512 to 4096 in steps of 512 and starts at 1024, but like
					// lockedCheck it is disabled, so the user cannot change it.
					lockedSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));

					lockedSpinner
							.setToolTipText(OptionsDialog2.labelStrings[7]);

					sizePanel.add(lockedSpinner, OptionsDialog2.labelStrings[11]);

					cacheLabel = new JLabel(OptionsDialog2.labelStrings[16]);
					sizePanel.add(cacheLabel, OptionsDialog2.labelStrings[75]);

					cacheSizeSpinner = new JSpinner();

					cacheSizeSpinner
							.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));

					cacheSizeSpinner
							.setToolTipText(OptionsDialog2.labelStrings[77]);
					sizePanel.add(cacheSizeSpinner, OptionsDialog2.labelStrings[94]);

					JPanel buttonPane = new JPanel();
					buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

					getContentPane().add(buttonPane, OptionsDialog2.labelStrings[61]);

					JButton okButton = new JButton(OptionsDialog2.labelStrings[112]);
					// OK does not close the dialog directly; saveSettings hides it as its last
					// step, after all values have been written.
					okButton.addActionListener(event -> saveSettings());
					okButton.setActionCommand(OptionsDialog2.labelStrings[28]);
					buttonPane.add(okButton);
					// Making OK the root pane's default button lets Enter trigger it from most
					// focused controls.
					getRootPane().setDefaultButton(okButton);

					JButton cancelButton = new JButton(OptionsDialog2.labelStrings[78]);
					// Cancel only hides the dialog and writes nothing, so any change the lock
					// listener has already made stays in settings.
					cancelButton.addActionListener(event -> closeDialog());
					cancelButton.setActionCommand(OptionsDialog2.labelStrings[71]);
					buttonPane.add(cancelButton);

					// Runs last because it touches nearly every control; calling it any earlier
					// would dereference fields that are still null.
					loadSettings();
					if (defaults == null) {
						ObservableNode.setPool(new ObservableNode[2]);
					}
				}
			}
		}
	}

	/**
	 * Returns the live settings instance rather than a copy, so callers see every write from
	 * saveSettings and the lock listener.
	 */
	public ProcessingOptions getSettings() {
		return settings;
	}

	/**
	 * Copies the settings into the controls without firing their action listeners, because
	 * setSelected and setValue do not produce ActionEvents. Declaring it final keeps the
	 * constructor's call bound to this implementation.
	 */
	final void loadSettings() {
		this.sectionCheck.setSelected(settings.section);
		this.defaultSelectedCheck.setSelected(settings.defaultSelected);
		this.wrapCheck.setSelected(settings.wrap);
		// Writes the path field from settings.path; the field is left as it was in the constructor
		// only if the path is never loaded.
		this.pathField.setText(settings.path);
		this.pluginCheck.setSelected(settings.plugin);
		this.debugCheck.setSelected(settings.debug);
		this.logCheck.setSelected(settings.log);
		this.verboseCheck.setSelected(settings.verbose);
		this.qualitySpinner.setSelected(settings.quality);
		this.traceCheck.setSelected(settings.trace);
		// The int is autoboxed to an Integer; SpinnerNumberModel stores the value as given and
		// does not clamp it to the range.
		this.threadSpinner.setValue(settings.threads);
		this.cacheSizeSpinner.setValue(settings.cacheSize);
		this.metaCheck.setSelected(settings.meta);
		this.syncCheck.setSelected(settings.sync);
		this.angleToggleCheck.setSelected(settings.angleToggle);
		this.verifyCheck.setSelected(settings.verify);
		this.colorSpinner.setValue(settings.color);
		this.retryCheck.setSelected(settings.retry);
		this.cacheEnabledCheck.setSelected(settings.cacheEnabled);
		this.bufferSizeSpinner.setValue(settings.bufferSize);
		this.backupCheck.setSelected(settings.backup);

	}

	/**
	 * Writes every edited control into settings and then hides the dialog. It is the only path
	 * that stores threads, cacheSize, maxSize, color, bufferSize, path and angle.
	 */
	private void saveSettings() {
		// Each lock-dependent flag is ANDed with !settings.lock, so a locked dialog always stores
		// false here even if a box still shows as checked.
		settings.section = !settings.lock && this.sectionCheck.isSelected();
		settings.defaultSelected = !settings.lock && this.defaultSelectedCheck.isSelected();
		settings.wrap = !settings.lock && this.wrapCheck.isSelected();
		settings.path = this.pathField.getText();
		settings.plugin = !settings.lock && this.pluginCheck.isSelected();
		settings.debug = !settings.lock && this.debugCheck.isSelected();
		settings.log = !settings.lock && this.logCheck.isSelected();
		settings.verbose = !settings.lock && this.verboseCheck.isSelected();
		settings.quality = !settings.lock && this.qualitySpinner.isSelected();
		settings.trace = !settings.lock && this.traceCheck.isSelected();
		settings.meta = this.metaCheck.isSelected();
		settings.sync = this.syncCheck.isSelected();
		settings.skip = this.skipCheck.isSelected();
		// The cast to Integer holds because each spinner model was built from int or Integer
		// values; a model built with another Number type would throw ClassCastException here.
		settings.threads = ((Integer) this.threadSpinner.getValue()).intValue();
		settings.cacheSize = ((Integer) this.cacheSizeSpinner.getValue()).intValue();
		settings.angleToggle = !settings.lock && this.angleToggleCheck.isSelected();
		settings.strict = this.strictCheck.isSelected();
		settings.verify = this.verifyCheck.isSelected();
		settings.maxSize = ((Integer) this.maxSizeSpinner.getValue()).intValue();
		settings.color = ((Integer) this.colorSpinner.getValue()).intValue();
		settings.filter = this.filterCheck.isSelected();
		settings.retry = this.retryCheck.isSelected();
		settings.cacheEnabled = this.cacheEnabledCheck.isSelected();
		settings.bufferSize = ((Integer) this.bufferSizeSpinner.getValue()).intValue();
		settings.backup = this.backupCheck.isSelected();
		// The angle is reset first so that the zero radio, which has no branch of its own, yields
		// 0.0.
		settings.angle = 0.0;

		// The angle group allows only one selected button, so at most one branch applies. For
		// example, anglePosRadio gives π/2, about 1.5708, angleNegRadio gives −π/2 and
		// angleHalfTurnRadio gives π.
		if (this.angleNegRadio.isSelected()) {
			settings.angle = (-Math.PI/2);
		}

		if (this.anglePosRadio.isSelected()) {
			settings.angle = Math.PI/2;
		}

		if (this.angleHalfTurnRadio.isSelected()) {
			settings.angle = Math.PI;
		}

		// Hiding releases the modal wait in the caller, who can then read getSettings.
		setVisible(false);

	}

	/**
	 * Assigned once in the static initializer below, before any constructor or buildHelpText call
	 * can index into it.
	 */
	private static final String[] labelStrings;

	// Decodes the label table from two encoded blocks of length-prefixed parts
	static {
		// Holds 138 entries; count is the next free slot and grows by one per part across both
		// blocks.
		String[] strings = new String[138];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// partLength is a char used as a number, so its character code, not the digit it shows, is
		// the length of the first part.
		char partLength = '9';
		int position = -1;
		int key = 124;
		boolean lastBlock = false;
		while (true) {
			// Each part is preceded by its length character, and this increment steps past that
			// character; starting at −1 makes the first part begin at index 0.
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven constants by character index. For example, index 8
				// gives 8 % 7 = 1, which selects mask 83, and with key 124 the XOR value is 124 ^
				// 83 = 47.
				switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 115;
					break;
				}
				// XOR with key ^ mask is its own inverse, so the same step turns a stored
				// character into its table character.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes identical entries share one String instance.
			strings[count++] = new String(chars).intern();
			position += partLength;
			// If data remains, the character at the new position is the next part's length, and
			// the next iteration's position++ skips over it.
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// The loop always processes two blocks: the first exhaustion switches blocks, and the
			// second ends the loop.
			if (lastBlock) {
				break;
			}
			// The second block restarts at position −1 with its own data, its own initial length
			// and key 27, while count keeps growing so its parts follow the first block's parts.
			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = '&';
			position = -1;
			key = 27;
		}
		labelStrings = strings;
	}

	/**
	 * Only hides the dialog, so the same instance and its settings can be shown again.
	 */
	private void closeDialog() {
		setVisible(false);
	}

	/**
	 * Builds the text by concatenating twenty-two fixed table entries, then the given content,
	 * then three more entries. A null argument is appended as the text "null".
	 */
	private static String buildHelpText(String usercontent) {
		String x = "";
		x += OptionsDialog2.labelStrings[108];
		x += OptionsDialog2.labelStrings[31];
		x += OptionsDialog2.labelStrings[122];
		x += OptionsDialog2.labelStrings[95];
		x += OptionsDialog2.labelStrings[0];
		x += OptionsDialog2.labelStrings[20];
		x += OptionsDialog2.labelStrings[39];
		x += OptionsDialog2.labelStrings[73];
		x += OptionsDialog2.labelStrings[70];
		x += OptionsDialog2.labelStrings[30];
		x += OptionsDialog2.labelStrings[34];
		x += OptionsDialog2.labelStrings[126];
		x += OptionsDialog2.labelStrings[81];
		x += OptionsDialog2.labelStrings[53];
		x += OptionsDialog2.labelStrings[18];
		x += OptionsDialog2.labelStrings[79];
		x += OptionsDialog2.labelStrings[119];
		x += OptionsDialog2.labelStrings[17];
		x += OptionsDialog2.labelStrings[42];
		x += OptionsDialog2.labelStrings[114];
		x += OptionsDialog2.labelStrings[107];
		x += OptionsDialog2.labelStrings[62];
		x += usercontent;
		x += OptionsDialog2.labelStrings[10];
		x += OptionsDialog2.labelStrings[59];
		x += OptionsDialog2.labelStrings[74];

		return x;
	}

	/**
	 * Matches the ActionListener signature so it can be bound as a method reference; the event
	 * itself is ignored.
	 */
	private void onEscape(ActionEvent event) {
		closeDialog();
	}

}
