package unnamed;

import b.BrushSettings;
import b.PatchManager;
import b.PatchMode;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class BrushSettingsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private BrushSettings brushSettings;
	private JColorChooser colorChooser;
	private JButton primaryColorButton;
	private JButton secondaryColorButton;
	private int colorTarget;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private int result;
	private PatchMode patchMode;
	private JSlider sizeSlider;
	private JRadioButton offRadio;
	private JRadioButton softRadio;
	private JRadioButton hardRadio;
	private JRadioButton fullRadio;
	private JTextField strengthField;
	private JLabel strengthLabel;
	private JTextField ratioField;
	private JLabel ratioLabel;
	private RangeSlider biasSlider;
	private RangeSlider scaleSlider;
	private RangeSlider rangeSlider;
	private JSlider modeSlider;
	private JTextArea infoArea;
	private JLabel sizeLabel;
	private int state = 0;
	private JButton acceptButton;
	private JButton revertButton;
	private JButton resetButton;
	private String acceptText;
	private String revertText;
	private PatchManager patchService;

	/**
	 * Create the dialog.
	 */
	public BrushSettingsDialog(Window parent, PatchMode patchMode) {
		super(parent, patchMode.getTitle() + Messages.get(strings[27]), Dialog.ModalityType.APPLICATION_MODAL);
		this.brushSettings = null;
		this.result = 2;
		this.patchMode = PatchMode.VIRTUAL;
		this.patchMode = patchMode;
		patchService = PatchManager.instance();
		acceptText = Messages.get(strings[5]);
		revertText = Messages.get(strings[83]);
		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		getContentPane().setLayout(new MigLayout("", strings[48], strings[24]));

		// ui
		initInfoArea();
		initSizeRow();
		initStrengthRow();
		initModeRadios();
		initColorButtons();
		initScaleRow();
		initRangeRow();
		initModeRow();
		initBiasRow();
		initActionButtons();

		pack();
		setLocationRelativeTo(parent);
		loadSettings(new BrushSettings(PathResolver.getInstance().resolve(this.patchMode)));
		updateInfoText();
		updateEnabledStates();
	}

	private void initSizeRow() {
		String tip = Messages.get(strings[44]);
		sizeLabel = new JLabel(Messages.get(strings[69]) + "");
		this.getContentPane().add(sizeLabel, strings[74]);
		sizeLabel.setToolTipText(tip);

		sizeSlider = new JSlider(1, 128);
		sizeSlider.setToolTipText(tip);
		sizeSlider.setValue(0);
		getContentPane().add(sizeSlider, strings[10]);
		SliderUtils.addValueTooltip(sizeSlider, value -> value + strings[29]);
		sizeSlider.addChangeListener(new SliderChangeListener(this));
	}

	private void initStrengthRow() {
		String tip = Messages.get(strings[13]);
		strengthLabel = new JLabel(Messages.get(strings[12]) + strings[49]);
		this.getContentPane().add(strengthLabel, strings[68]);
		strengthLabel.setToolTipText(tip);

		strengthField = new JTextField();
		strengthField.setToolTipText(tip);
		strengthField.setColumns(10);
		this.getContentPane().add(strengthField, strings[19]);

		String tip1 = Messages.get(strings[11]);
		this.ratioLabel = new JLabel(Messages.get(strings[18]) + strings[70]);
		ratioLabel.setToolTipText(tip1);
		getContentPane().add(ratioLabel, strings[1]);

		this.ratioField = new JTextField();
		ratioField.setToolTipText(tip1);
		ratioField.setColumns(10);
		getContentPane().add(ratioField, strings[45]);
	}

	private void initModeRadios() {
		JLabel label = new JLabel(Messages.get(strings[8]) + "");
		getContentPane().add(label, strings[41]);
		offRadio = new JRadioButton(Messages.get(strings[25]));
		offRadio.setToolTipText(Messages.get(strings[56]));
		modeGroup.add(offRadio);
		offRadio.addActionListener(event -> updateControls());
		getContentPane().add(offRadio, strings[28]);

		softRadio = new JRadioButton(Messages.get(strings[7]));
		softRadio.setToolTipText(Messages.get(strings[50]));
		modeGroup.add(softRadio);
		softRadio.addActionListener(event -> updateControls());
		getContentPane().add(softRadio, strings[2]);

		hardRadio = new JRadioButton(Messages.get(strings[21]));
		hardRadio.setToolTipText(Messages.get(strings[30]));
		modeGroup.add(hardRadio);
		hardRadio.addActionListener(event -> updateControls());
		getContentPane().add(hardRadio, strings[67]);

		fullRadio = new JRadioButton(Messages.get(strings[79]));
		fullRadio.setToolTipText(Messages.get(strings[72]));
		modeGroup.add(fullRadio);
		fullRadio.addActionListener(event -> updateControls());
		getContentPane().add(fullRadio, strings[67]);
	}

	private void initColorButtons() {
		JLabel label = new JLabel(Messages.get(strings[66]) + "");
		getContentPane().add(label, strings[43]);
		final ActionListener colorChangeListener = (ActionEvent e) -> {
			int w = SettingsDialog.flowFlag();
			Color color1 = colorChooser.getColor();
			if (color1 != null) {
				int alpha = Math.max(1, ByteCodec.alphaOf(color1));
				Color color = new Color(color1.getRed(), color1.getGreen(), color1.getBlue(), alpha);
				if (colorTarget == 0) {
					brushSettings.setPrimaryColor(color);
					primaryColorButton.setBackground(color);
					if (w == 0)
						return;
				}
				brushSettings.setSecondaryColor(color);
				secondaryColorButton.setBackground(color);
			}
		};
		final ActionListener cancelListener = null;

		primaryColorButton = new JButton(Messages.get(strings[52]));
		primaryColorButton.setToolTipText(Messages.get(strings[81]));
		primaryColorButton.addActionListener((ActionEvent e) -> {
			colorTarget = 0;
			JDialog dlg = JColorChooser.createDialog(this, strings[82], true, colorChooser,
					colorChangeListener, cancelListener);
			dlg.setVisible(true);
		});
		getContentPane().add(primaryColorButton, strings[46]);

		secondaryColorButton = new JButton(Messages.get(strings[33]));
		secondaryColorButton.setToolTipText(Messages.get(strings[38]));
		secondaryColorButton.addActionListener((ActionEvent e) -> {
			colorTarget = 1;
			JDialog dlg = JColorChooser.createDialog(this, strings[26], true, colorChooser,
					colorChangeListener, cancelListener);
			dlg.setVisible(true);
		});
		getContentPane().add(secondaryColorButton, strings[14]);
		ChangeListeners.refresh();
	}

	private void initScaleRow() {
		String tip = Messages.get(strings[47]);
		JLabel label = new JLabel(Messages.get(strings[64]) + "");
		label.setToolTipText(tip);
		this.getContentPane().add(label, strings[59]);

		scaleSlider = new RangeSlider(0.1f, 4.1f, 0.1f);
		scaleSlider.setToolTipText(tip);
		getContentPane().add(scaleSlider, strings[36]);

		SliderUtils.addValueTooltip(scaleSlider, scaleSlider.valueMapper()
				.andThen(value -> String.format(strings[4], value)));
	}

	private void initRangeRow() {
		String tip = Messages.get(strings[17]);
		JLabel label = new JLabel(Messages.get(strings[58]) + "");
		label.setToolTipText(tip);
		this.getContentPane().add(label, strings[78]);

		rangeSlider = new RangeSlider(0.1f, 6.1f, 0.1f);
		rangeSlider.setToolTipText(tip);
		this.getContentPane().add(rangeSlider, strings[73]);

		SliderUtils.addValueTooltip(rangeSlider, rangeSlider.valueMapper()
				.andThen(value -> String.format(strings[35], value)));

	}

	private void initModeRow() {
		String tip = Messages.get(strings[39]);
		JLabel label = new JLabel(Messages.get(strings[75]) + "");
		label.setToolTipText(tip);
		this.getContentPane().add(label, strings[42]);

		modeSlider = new JSlider(1, 2);
		modeSlider.setToolTipText(tip);
		modeSlider.setValue(1);
		this.getContentPane().add(modeSlider, strings[63]);

		SliderUtils.addValueTooltip(modeSlider, value -> "" + value);
	}

	private void initBiasRow() {
		String tip = Messages.get(strings[40]);
		JLabel label = new JLabel(Messages.get(strings[15]) + "");
		label.setToolTipText(tip);
		this.getContentPane().add(label, strings[0]);

		biasSlider = new RangeSlider(-1.0, 1.0, 0.1);
		biasSlider.setToolTipText(tip);

		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		labels.put(0, new JLabel(Messages.get(strings[71])));
		labels.put(20, new JLabel(Messages.get(strings[34])));
		biasSlider.setLabelTable(labels);
		biasSlider.setPaintLabels(true);
		getContentPane().add(biasSlider, strings[61]);
		SliderUtils.addValueTooltip(biasSlider, biasSlider.valueMapper()
				.andThen(value -> String.format(strings[57], value)));
	}

	private void initInfoArea() {
		infoArea = new JTextArea();
		infoArea.setWrapStyleWord(true);
		infoArea.setLineWrap(true);
		infoArea.setEditable(false);
		this.getContentPane().add(infoArea, strings[76]);
	}

	private void initActionButtons() {

		resetButton = new JButton(Messages.get(strings[3]));
		resetButton.addActionListener(e -> resetSettings());
		this.getContentPane().add(resetButton, strings[31]);

		acceptButton = new JButton(acceptText);
		acceptButton.setIcon(IconLoader.load(strings[53], strings[22], 12));
		acceptButton.addActionListener((ActionEvent e) -> {
			if (!applyChanges()) {
				return;
			}
			boolean close = true;
			saveSettings(brushSettings, patchService.shouldUpdate());
			updateEnabledStates();
			if (close) {
				result = 0;
				BrushSettingsDialog.this.setVisible(false);
			}
		});
		getContentPane().add(acceptButton, strings[32]);

		revertButton = new JButton(revertText);
		revertButton.setIcon(IconLoader.load(strings[80], strings[6], 12));
		revertButton.addActionListener((ActionEvent e) -> {
			int w = SettingsDialog.flowFlag();
			BrushSettingsDialog.this.revertButton.setText(Messages.get(strings[65]));
			BrushSettingsDialog.this.revertButton.setEnabled(false);
			if (patchMode != PatchMode.DEMO_HQ_FLATTEN || state != 1) {
				BrushSettingsDialog.this.setVisible(false);
				if (w == 0)
					return;
			}
			PatchManager.instance().cancelTask();
		});
		this.getContentPane().add(revertButton, strings[54]);
	}

	private void updateInfoText() {
		RenderMode mode = patchService.getRenderMode();
		if (mode == null) {
			JOptionPane.showMessageDialog(null, Messages.get(strings[77]), "", JOptionPane.WARNING_MESSAGE);
		}
		String message = PatchManager.describeMode(mode);
		if (message != null) {
			if (mode == RenderMode.ORIG && patchMode == PatchMode.DEMO_PATCH) {
				message += Messages.get(strings[20]) + Messages.get(strings[55]) + Messages.get(strings[16]);
			}
			infoArea.setText(message);
			ChangeListeners.setStatus(infoArea, 2);
		}
	}

	private void updateEnabledStates() {
		boolean e = (state == 0);
		ChangeListeners.setAllEnabled(this, e);
		acceptButton.setEnabled(state != 1);
		resetButton.setEnabled(e);
		revertButton.setEnabled(!PatchManager.instance().isLocked() && state != 2);
		if (e) {
			updateControls();
		}
		e = (patchMode != PatchMode.VIRTUAL);
		sizeLabel.setEnabled(e);
		sizeSlider.setEnabled(e);
		biasSlider.setEnabled(!PatchManager.biasFixed);
	}

	private void resetSettings() {
		loadSettings((BrushSettings) null);
	}

	private void loadSettings(BrushSettings settings) {
		int w = SettingsDialog.flowFlag();
		brushSettings = (settings == null ? new BrushSettings(patchMode) : settings);
		modeGroup.clearSelection();
		switch (brushSettings.getType()) {
		case 0:
			offRadio.setSelected(true);
			if (w == 0)
				break;
		case 1:
			softRadio.setSelected(true);
			if (w == 0)
				break;
		case 2:
			hardRadio.setSelected(true);
			if (w == 0)
				break;
		case 3:
			fullRadio.setSelected(true);
		}
		updateControls();
		primaryColorButton.setBackground(brushSettings.getPrimaryColor());
		secondaryColorButton.setBackground(brushSettings.getSecondaryColor());
		strengthField.setText(String.format(strings[60], brushSettings.getStrength()));
		ratioField.setText(String.format(strings[37], brushSettings.getRatio()));
		biasSlider.setDoubleValue(brushSettings.getBias());
		scaleSlider.setDoubleValue(brushSettings.getScale());
		rangeSlider.setDoubleValue(brushSettings.getRange());
		modeSlider.setValue(brushSettings.getMode());
		sizeSlider.setValue(brushSettings.getSize());
		updateCountInfo();
	}

	final void updateCountInfo() {
		int w = SettingsDialog.flowFlag();
		if (patchMode != PatchMode.DEMO_PATCH && patchMode != PatchMode.DEMO_HQ_FLATTEN) {
			return;
		}
		float size = this.sizeSlider.getValue();
		int count = patchService.findEntries(null, size).size();
		int code;
		if (count <= 0) {
			code = (patchMode == PatchMode.DEMO_PATCH) ? 2 : 3;
			if (w != 0)
				code = 0;
		} else {
			code = 0;
		}
		ChangeListeners.setStatus(sizeLabel, code);
		ChangeListeners.setStatus(infoArea, code);
		infoArea.setText(count + Messages.get(strings[23]));
	}

	private void updateControls() {
		secondaryColorButton.setEnabled(!offRadio.isSelected());
		strengthField.setEnabled(!offRadio.isSelected());
		strengthLabel.setEnabled(!offRadio.isSelected());
		ratioField.setEnabled(softRadio.isSelected());
		ratioLabel.setEnabled(softRadio.isSelected());
	}

	public boolean applyChanges() {
		int w = SettingsDialog.guardFlag();

		typeSelection: {
			if (offRadio.isSelected()) {
				brushSettings.setType((byte) 0);
				if (w != 0)
					break typeSelection;
			}
			if (softRadio.isSelected()) {
				brushSettings.setType((byte) 1);
				if (w != 0)
					break typeSelection;
			}
			if (hardRadio.isSelected()) {
				brushSettings.setType((byte) 2);
				if (w != 0)
					break typeSelection;
			}
			if (fullRadio.isSelected()) {
				brushSettings.setType((byte) 3);
			}
		}

		try {
			brushSettings.setStrength(NumberAndXmlValues.parseNumber(strengthField.getText(), 0.0, 100.0).floatValue());
			brushSettings.setRatio(NumberAndXmlValues.parseNumber(ratioField.getText(), 0.0, 1.0).floatValue());
		} catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
			Log.logger.error(Log.describe(e));
			return false;
		}
		brushSettings.setBias((float) biasSlider.getDoubleValue());
		brushSettings.setScale((float) scaleSlider.getDoubleValue());
		brushSettings.setRange((float) rangeSlider.getDoubleValue());
		brushSettings.setMode((byte) modeSlider.getValue());
		brushSettings.setSize((byte) sizeSlider.getValue());
		PatchManager.instance();
		Window window = SwingUtilities.getWindowAncestor(this);
		int option = JOptionPane.showConfirmDialog(window, Messages.get(strings[62]),
				Messages.get(strings[51]), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		if (option == JOptionPane.NO_OPTION)
			return false;
		return true;
	}

	public BrushSettings getSettings() {
		return brushSettings;
	}

	public int showAndGetResult() {
		setVisible(true);
		return result;
	}

	public static boolean showForMode(Window parent, PatchMode mode, boolean patch) {
		int w = SettingsDialog.flowFlag();
		switch (mode) {
		case VIRTUAL:
		case DEMO_PATCH:
		case DEMO_HQ_FLATTEN:
			if (w == 0)
				break;
		default:
			Log.logger.error(strings[9] + mode);
			return false;
		}
		final BrushSettingsDialog dlg = new BrushSettingsDialog(parent, mode);
		int result = dlg.showAndGetResult();
		if (result == 0) {
			BrushSettings settings = dlg.getSettings();
			PatchManager.instance().prepareUpdate();
			saveSettings(settings, false);
			return true;
		}
		return false;
	}

	private static void saveSettings(BrushSettings settings, boolean update) {
		PatchManager.instance().applySettings(settings, update);
		Controller.getInstance().getView().getContent().refresh();
	}

	private static final String[] strings;

	// decodes the string table, first part with mask 3, second part with mask 5
	static {
		String[] decoded = new String[84];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0015';
		int pos = -1;
		int mask = 3;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int salt;
				switch (index % 7) {
				case 0:
					salt = 120;
					break;
				case 1:
					salt = 55;
					break;
				case 2:
					salt = 37;
					break;
				case 3:
					salt = 95;
					break;
				case 4:
					salt = 45;
					break;
				case 5:
					salt = 71;
					break;
				default:
					salt = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ salt));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u000b';
			pos = -1;
			mask = 5;
			secondPart = true;
		}
		strings = decoded;
	}

}
