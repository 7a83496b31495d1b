/*
 * Builds the colour-channel strip: three red, green and blue toggle buttons, each with a read-only
 * value field, plus a settings button that opens a ColorDialog and a combo box of Plane entries.
 * Button state is kept in step with the shared ColorSettings instance: handleToggle writes user
 * clicks into it, and refresh reads it back. Each button is enabled only while the other two are
 * not both selected, so clicks can never select all three channels. The combo is filled from
 * ColorRegistry by initCombo and reloadColors, and selectCurrent moves its selection to the
 * registry's current plane. Fonts, borders and layout strings come from the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This class represents the red / green / blue channel panel
 * 
 */
public class RgbPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Color RED_COLOR;
	private static final Color GREEN_COLOR;
	private static final Color BLUE_COLOR;
	private static final Color GRAY_COLOR;
	private static final Border border_over_gray;
	private static final Border and_more_space_around;
	private static final Font PLAIN_FONT;
	private static final Font BOLD_FONT;
	private Controller controller = null;
	private ColorModel model;
	/** Red button */
	private JToggleButton redButton;
	/** Green button */
	private JToggleButton greenButton;
	/** Blue button */
	private JToggleButton blueButton;
	/** combobox color */
	JComboBox<Plane> colorCombo;
	/** settings button, colors dialog open event */
	private JButton actionButton;
	/** panel holding the settings button and the color combobox */
	private JPanel controlPanel;
	private JTextField redField;
	private JTextField greenField;
	private JTextField blueField;
	private JTextField extraField;
	/** panel for rgb buttons and fields */
	private JPanel buttonPanel;
	private ColorDialog colorDialog;

	public ColorModel getModel() {
		return model;
	}

	public void setModel(ColorModel model) {
		this.model = model;
	}

	public JToggleButton getRedButton() {
		return redButton;
	}

	public JToggleButton getGreenButton() {
		return greenButton;
	}

	public JToggleButton getBlueButton() {
		return blueButton;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public JTextField getRedField() {
		return redField;
	}

	public JTextField getGreenField() {
		return greenField;
	}

	public JTextField getBlueField() {
		return blueField;
	}

	public JTextField getExtraField() {
		return extraField;
	}

	/**
	 * Does nothing while the button is disabled, so these calls respect the channel lock.
	 * AbstractButton.setSelected fires no action event, so handleToggle does not run here and
	 * ColorSettings keeps its old value.
	 */
	public void toggleRed() {
		if (redButton.isEnabled()) {
			redButton.setSelected(!redButton.isSelected());
		}
	}

	public void toggleGreen() {
		if (greenButton.isEnabled()) {
			greenButton.setSelected(!greenButton.isSelected());
		}
	}

	public void toggleBlue() {
		if (blueButton.isEnabled()) {
			blueButton.setSelected(!blueButton.isSelected());
		}
	}

	public void setRedText(String text) {
		redButton.setText(text);
	}

	public void setGreenText(String text) {
		greenButton.setText(text);
	}

	public void setBlueText(String text) {
		blueButton.setText(text);
	}

	/**
	 * The whole build sits inside one try block. An exception is logged and leaves the panel
	 * partly built, so fields created after the failing step stay null.
	 */
	public RgbPanel(Controller controller) {
		model = AppSession.getColorModel();
		this.controller = controller;
		try {
			setLayout(new MigLayout(strings[26], strings[35], strings[10]));
			setPreferredSize(new Dimension(465, 48));
			{
				buttonPanel = new JPanel();
				buttonPanel.setLayout(new MigLayout(strings[7], strings[4], strings[1]));
				String iconName = strings[17];
				{
					List redIconRefs = ButtonFactory.createIconList(strings[16], strings[15]);
					redButton = ButtonFactory.createToggleButton(Messages.DEFAULT, redIconRefs,
							iconName, new Messages(strings[9], ""), 20, true);
					redButton.addActionListener(e -> handleToggle(redButton));
					buttonPanel.add(redButton, strings[22]);
				}
				{
					List greenIconRefs = ButtonFactory.createIconList(strings[21], strings[25]);
					greenButton = ButtonFactory.createToggleButton(Messages.DEFAULT, greenIconRefs,
							iconName, new Messages(strings[5], ""), 20, true);
					greenButton.addActionListener(e -> handleToggle(greenButton));
					buttonPanel.add(greenButton, strings[29]);
				}
				{
					List blueIconRefs = ButtonFactory.createIconList(strings[8], strings[14]);
					blueButton = ButtonFactory.createToggleButton(Messages.DEFAULT, blueIconRefs,
							iconName, new Messages(strings[5], ""), 20, true);
					blueButton.addActionListener(e -> handleToggle(blueButton));
					buttonPanel.add(blueButton, strings[0]);
				}
				{
					controlPanel = new JPanel();
					add(controlPanel, strings[6]);
					controlPanel.setLayout(new MigLayout("", strings[2], strings[34]));
					{
						String idstr = strings[27];
						actionButton = new JButton();
						actionButton.addActionListener(e -> openColorDialog());
						actionButton.setIcon(IconLoader.loadIcon(idstr, strings[12],
								20));
						actionButton.setSelectedIcon(IconLoader.loadIcon(idstr,
								strings[20], 20));
						actionButton.setRolloverIcon(IconLoader.loadIcon(idstr,
								strings[30], 20));
						controlPanel.add(actionButton,
								strings[32]);
					}
					{
						colorCombo = new JComboBox<Plane>();
						colorCombo.setEditable(false);
						controlPanel.add(colorCombo, strings[23]);
						colorCombo.setRenderer(new ColorRenderer());
					}
				}
				String defStr = strings[13];
				redField = new JTextField(defStr);
				styleField(redField);
				buttonPanel.add(redField, strings[11]);

				greenField = new JTextField(defStr);
				styleField(greenField);
				buttonPanel.add(greenField, strings[33]);

				blueField = new JTextField(defStr);
				styleField(blueField);
				buttonPanel.add(blueField, strings[19]);

				extraField = new JTextField();
				styleField(extraField);
				// extraField is always created and styled, so getExtraField never returns null. It
				// is only added to the layout in debug mode.
				if (DebugEnv.isDebug()) {
					buttonPanel.add(extraField, strings[3]);
				}
				redField.setEditable(false);
				greenField.setEditable(false);
				blueField.setEditable(false);
				extraField.setEditable(false);
				add(buttonPanel, strings[31]);
			}
		} catch (Exception e) {
			AppLog.logger.error(e);
		}
	}

	/**
	 * colorDialog is non-null only while open() runs. During that time reloadColors also forwards
	 * updateColors to the dialog.
	 */
	private void openColorDialog() {
		AppWindow appWindow = controller.getMainView().getWindow();
		colorDialog = new ColorDialog(appWindow, Messages.get(strings[24], new Object[] {}), true);
		colorDialog.open();
		colorDialog = null;
	}

	/**
	 * Gives every field the unselected look: plain font, right-aligned text and a gray 1-pixel
	 * line. highlightField restores this same look when a channel turns off.
	 */
	private void styleField(JTextField field) {
		field.setFont(PLAIN_FONT);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(and_more_space_around, border_over_gray));
	}

	/**
	 * Does nothing until a controller is set. When settings are disabled, all three buttons are
	 * cleared and disabled. Otherwise the selection is copied from ColorSettings first, and the
	 * enable rules are evaluated afterwards against it. Example: red and green selected gives blue
	 * enabled = !true || !false = false, while red and green stay enabled so they can be turned
	 * off.
	 */
	public void refresh() {
		if (controller == null) return;
		ColorSettings sett = ColorSettings.getInstance();
		if (sett.isDisabled()) {
			redButton.setSelected(false);
			greenButton.setSelected(false);
			blueButton.setSelected(false);
			redButton.setEnabled(false);
			greenButton.setEnabled(false);
			blueButton.setEnabled(false);
		} else {
			redButton.setSelected(sett.isRedSelected());
			greenButton.setSelected(sett.isGreenSelected());
			blueButton.setSelected(sett.isBlueSelected());
			highlightField(redField, redButton.isSelected(), RED_COLOR);
			highlightField(greenField, greenButton.isSelected(), GREEN_COLOR);
			highlightField(blueField, blueButton.isSelected(), BLUE_COLOR);
			redButton.setEnabled(!greenButton.isSelected() || !blueButton.isSelected());
			greenButton.setEnabled(!redButton.isSelected() || !blueButton.isSelected());
			blueButton.setEnabled(!redButton.isSelected() || !greenButton.isSelected());
		}
	}

	/**
	 * Writes a click into ColorSettings and updates only the other two buttons' enabled state.
	 * Example: green is already on and the user turns red on, so blue becomes disabled (!true ||
	 * !true is false) and green stays enabled (!true || !false). If settings are disabled, the
	 * click is undone and all three channels are stored as false.
	 */
	private void handleToggle(JToggleButton button) {
		if (controller == null) return;
		ColorSettings sett = ColorSettings.getInstance();
		if (sett.isDisabled()) {
			redButton.setSelected(false);
			greenButton.setSelected(false);
			blueButton.setSelected(false);
			redButton.setEnabled(false);
			greenButton.setEnabled(false);
			blueButton.setEnabled(false);
			sett.setRedSelected(false);
			sett.setGreenSelected(false);
			sett.setBlueSelected(false);
		} else {
			if (button == redButton) {
				blueButton.setEnabled(!redButton.isSelected() || !greenButton.isSelected());
				greenButton.setEnabled(!redButton.isSelected() || !blueButton.isSelected());
				sett.setRedSelected(redButton.isSelected());
				highlightField(redField, redButton.isSelected(), RED_COLOR);
			}
			if (button == greenButton) {
				blueButton.setEnabled(!greenButton.isSelected() || !redButton.isSelected());
				redButton.setEnabled(!greenButton.isSelected() || !blueButton.isSelected());
				sett.setGreenSelected(greenButton.isSelected());
				highlightField(greenField, greenButton.isSelected(), GREEN_COLOR);
			}
			if (button == blueButton) {
				redButton.setEnabled(!blueButton.isSelected() || !greenButton.isSelected());
				greenButton.setEnabled(!blueButton.isSelected() || !redButton.isSelected());
				sett.setBlueSelected(blueButton.isSelected());
				highlightField(blueField, blueButton.isSelected(), BLUE_COLOR);
			}
		}
	}

	/**
	 * A selected channel gets a bold font and a 2-pixel border in its own colour. The outer empty
	 * border has zero insets, so it adds no space.
	 */
	private void highlightField(JTextField field, boolean active, Color color) {
		if (active) {
			field.setFont(BOLD_FONT);
			field.setBorder(new CompoundBorder(
					and_more_space_around,
					BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
		} else {
			field.setFont(PLAIN_FONT);
			field.setBorder(new CompoundBorder(and_more_space_around, border_over_gray));
		}
	}

	/**
	 * The listener is attached once, here. It stays on the combo when reloadColors later swaps the
	 * model. The loop keeps the last index whose plane equals its owner's active plane, and falls
	 * back to 0 if none matches. Example: planes A, B, C where B and C are their owners' active
	 * planes selects index 2.
	 */
	public void initCombo(App application) {
		colorCombo.addActionListener(new ComboListener(this));
		Plane[] colors = ColorRegistry.getPlanes(true);
		colorCombo.setModel(new DefaultComboBoxModel<Plane>(colors));
		int index = 0;
		int i = 0;
		while (i < colorCombo.getItemCount()) {
			Plane color = colorCombo.getItemAt(i);
			Plane baseColor = color.getOwner() == null
					? null
					: color.getOwner().getActivePlane();
			if (baseColor != null && color.equals(baseColor)) {
				index = i;
			}
			i++;
		}
		colorCombo.setSelectedIndex(index);
	}

	/**
	 * Rebuilds the list from the registry, then restores the selection to the registry's current
	 * plane.
	 */
	public void reloadColors() {
		Plane[] colors = ColorRegistry.getPlanes(true);
		colorCombo.setModel(new DefaultComboBoxModel<Plane>(colors));
		if (colorDialog != null) colorDialog.updateColors();
		selectCurrent();
	}

	/**
	 * Takes the first entry that isSame as the registry's current plane. If nothing matches, index
	 * stays -1 and the selection is left unchanged. If the match is already selected, the set call
	 * is skipped.
	 */
	public void selectCurrent() {
		ColorRegistry reg = ColorRegistry.getInstance();
		Plane currentColor = reg.getCurrentPlane();
		int index = -1;
		int selected = colorCombo.getSelectedIndex();
		for (int i = 0; i < colorCombo.getItemCount(); i++) {
			Plane color = colorCombo.getItemAt(i);
			if (!currentColor.isSame(color)) continue;
			index = i;
			break;
		}
		// only change the selection when a matching entry exists
		if (index >= 0 && selected != index) colorCombo.setSelectedIndex(index);
	}

	private static final String[] strings;
	private static Counter[] state;
	static {
		// Clears the shared state on class initialization, so LabelPanel sees null until setState
		// is called again.
		setState(null);
		// Encoded string table
		String[] decoded = new String[36];
		int count = 0;
		String buff = "";
		int l = buff.length();
		int c = 41;
		int key = 115;
		boolean last = false;
		int pos = -1;
		// Uses the same chunk-and-XOR scheme as LabelPanel's table: seven masks cycling by index
		// mod 7, and the next chunk's length read from the character after each chunk. Only the
		// starting lengths, keys and masks differ.
		while (true) {
			char[] chs = buff.substring(++pos, pos + c).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 121;
					break;
				}
				chs[i] = (char) (chs[i] ^ (key ^ mask));
				i++;
			} while (i < chs.length);
			decoded[count++] = new String(chs).intern();
			if ((pos += c) < l) {
				c = buff.charAt(pos);
				continue;
			}
			if (last) break;
			buff = "";
			l = buff.length();
			c = 18;
			key = 90;
			pos = -1;
			last = true;
		}
		strings = decoded;
		// Set after the table is decoded, because the fonts need strings[18] and strings[28]. Both
		// fonts are 11 point.
		RED_COLOR = Color.RED;
		GREEN_COLOR = Color.GREEN;
		BLUE_COLOR = Color.BLUE;
		GRAY_COLOR = Color.GRAY;
		border_over_gray = BorderFactory.createMatteBorder(1, 1, 1, 1, GRAY_COLOR);
		and_more_space_around = new EmptyBorder(0, 0, 0, 0);
		PLAIN_FONT = new Font(strings[18], Font.PLAIN,
				11);
		BOLD_FONT = new Font(strings[28], Font.BOLD,
				11);
	}

	/**
	 * The array is stored by reference. LabelPanel's constructor only checks it against null.
	 */
	public static void setState(Counter[] state) {
		unnamed.RgbPanel.state = state;
	}

	public static Counter[] getState() {
		return state;
	}
}
