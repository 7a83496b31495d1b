/*
 * A Swing panel that edits a color, an offset, a count and an on/off option, and writes each
 * change into the DesktopHost settings from the dock context. The constructor builds a color row
 * and a settings box, then loadSettings and syncControls copy the stored values into the controls.
 * Every setter shares the updating flag, so a value set from code fires a listener that returns at
 * once instead of looping. levelState follows the current offset, count and option, and its
 * toPreset result is kept selected in the preset combo box.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ColorSettingsPanel extends JPanel {

	private static final long serialVersionUID = -6616527905946889856L;
	
	private DesktopHost settings;
	/**
	 * Holds the current offset, count and option, so toPreset can give a combo entry that matches
	 * what the controls show.
	 */
	private PresetEditor levelState = new PresetEditor();
	private SelectionHolder selection = new SelectionHolder();

	private JButton colorButton;
	private JSlider offsetSlider;
	private JSlider countSlider;
	private JCheckBox enabledBox;
	private JComboBox<Preset> presetBox;
	private JColorChooser colorChooser;
	
	/**
	 * Set to true while a setter runs. A listener fired by that setter's own setValue or
	 * setSelectedItem call then returns without doing anything.
	 */
	private boolean updating = false;
	
	public static final int MAX_COUNT = 50;
	public static final double SCALE_FACTOR = 0.2;

	/**
	 * The live levelState entry comes first, followed by the three fixed strengths, and this order
	 * is the combo box order.
	 */
	private List<Preset> presets = Lists.of(new Preset[] { levelState, Strength.SMALL, Strength.MEDIUM, Strength.POWERFUL });
	
	public ColorSettingsPanel(DockContext context) {

		this.settings = context.getSettings();
		
		setLayout(new TextSpec()
			.layoutConstraints(strings[21]).columnConstraints(strings[0]).rowConstraints(strings[9])
			.build());
		
		this.add(createColorPanel());
		this.add(createSettingsPanel());
		
		loadSettings();
	}
	
	private JPanel createColorPanel() {
		
		// Only a non-null color is applied. The chooser is shared by every dialog it opens, so it
		// keeps the last color picked.
		ActionListener okListener = event -> {
			Color selectedColor = colorChooser.getColor();
			if (selectedColor != null) {
				setColor(selectedColor, true);
			}
		};
		ActionListener cancelListener = e -> Log.logger.info(strings[1]);
		
		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(new TextSpec()
				.layoutConstraints(strings[10]).columnConstraints(strings[13]).rowConstraints(strings[16])
				.build());
		
		JLabel colorLabel = new JLabel(Messages2.get(strings[19]));
		colorLabel.setToolTipText(Messages2.get(strings[23]));
		colorPanel.add(colorLabel);
		
		colorChooser = OptionsDialog.createColorChooser();

		// the color button to open the dialog
		colorButton = new JButton();
		colorButton.setPreferredSize(new Dimension(60, 25));
		colorButton.setToolTipText(Messages2.get(strings[8]));
		colorButton.setVisible(true);
		colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
		colorButton.setMargin(new Insets(0, 0, 0, 0));
		colorButton.setFocusPainted(false);
		colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		colorButton.addActionListener(e -> {
			// The dialog is modal, and OK or cancel run the two listeners above.
			JDialog dialog = JColorChooser.createDialog(ColorSettingsPanel.this,
					Messages2.get(strings[28]), true, colorChooser, okListener, cancelListener);
			dialog.setVisible(true);
		});
		colorPanel.add(colorButton);
		
		return colorPanel;
	}
	
	private JPanel createSettingsPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.get(strings[22]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[12], strings[18]));
		
		JLabel presetsLabel = new JLabel(Messages2.get(strings[15]));
		presetsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(presetsLabel, strings[14]);
		
		presetBox = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(presets)));
		panel.add(presetBox, strings[24]);
		
		levelState.setCount(settings.getCount());
		// The stored offset is a ratio from -1 to 1, and the slider runs from -100 to 100, so a
		// stored 0.25 becomes 25.
		levelState.setOffset((int) (settings.getOffset() * 100.0F));
		levelState.setOptionEnabled(settings.isOptionEnabled());
		Preset preset = levelState.toPreset();
		selection.select(preset);
		// The preset listener is attached only after this call, so this first selection does not
		// run applyPreset and push preset values into the settings.
		presetBox.setSelectedItem(preset);
		
		// the offset slider
		presetBox.addActionListener(this::onPresetChanged);
		JLabel offsetLabel = new JLabel(Messages2.get(strings[3]));
		offsetLabel.setToolTipText(Messages2.get(strings[4]));
		offsetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(offsetLabel, strings[20]);

		offsetSlider = new JSlider(-100, 100);
		offsetSlider.setValue(0);
		SliderBinder.bind(offsetSlider, (num) -> String.format(strings[29], num));
		offsetSlider.addChangeListener(event -> {
			setLevel(offsetSlider.getValue(), true);
		});
		panel.add(offsetSlider, strings[27]);
		
		// count slider
		panel.add(new JLabel(Messages2.get(strings[2])), strings[17]);
		
		countSlider = new JSlider(2, ColorSettingsPanel.MAX_COUNT);
		SliderBinder.bind(countSlider, (num) -> String.format(strings[11], num));
		countSlider.addChangeListener(event -> {
			setCount(countSlider.getValue(), true);
		});
		countSlider.setToolTipText(Messages2.get(strings[5]));
		panel.add(countSlider,strings[7]);

		// condition checkbox
		enabledBox = new JCheckBox(Messages2.get(strings[6]), settings.isOptionEnabled());
		enabledBox.addActionListener(event -> {
			setOptionEnabled(enabledBox.isSelected(), true);
		});
		panel.add(enabledBox, strings[26]);

		return panel;
	}

	private void onPresetChanged(ActionEvent event) {
		Preset preset = presetBox.getItemAt(presetBox.getSelectedIndex());
		applyPreset(preset);
	}
	
	/**
	 * Sets offset, scale and count in that order. Each setter takes the updating flag and clears
	 * it again, so they run one after another.
	 */
	private void applyPreset(Preset preset) {
		if (updating) {
			return;
		}
		setLevel(preset.getOffset(), true);
		setScale(preset.getScale(), true);
		setCount(preset.getCount(), true);
	}
	
	private void setLevel(int level, boolean notify) {
		if (!updating) {
			updating = true;
			// A slider level of 40 gives a ratio of 0.4.
			float offset_ratio = level / 100f;
			
			levelState.setOffset(level);
			// This setValue fires the slider listener, which calls setLevel again, and that call
			// returns because updating is true.
			offsetSlider.setValue(level);
			if (notify) {
				// Selecting the matching preset fires onPresetChanged, and applyPreset then
				// returns because the flag is still set.
				presetBox.setSelectedItem(levelState.toPreset());
			}
			
			settings.setOffset(offset_ratio, notify);
			updating = false;
		}
	}
	
	private void setScale(double scale, boolean notify) {
		if (!updating) {
			updating = true;
			// A preset scale of 5 is stored as 5 × 0.2 = 1.0.
			settings.setScale(scale * SCALE_FACTOR, notify);
			updating = false;
		}
	}

	private void setColor(Color color, boolean notify) {
		// The button color changes even while updating is set, so loadSettings still shows the
		// stored color although settings.setColor is skipped.
		colorButton.setBackground(color);
		if (!updating) {
			updating = true;
			settings.setColor(color, notify);
			updating = false;
		}
	}

	/**
	 * Returns false whatever args holds.
	 */
	public static boolean isSupported(String[] args) {
		return false;
	}
	
	private void setCount(double count, boolean notify) {

		if (!updating) {
			updating = true;
			// The slider and levelState get the count cut down to an int, while settings gets the
			// double as it was passed in.
			levelState.setCount((int) count);
			countSlider.setValue((int) count);
			if (notify) {
				presetBox.setSelectedItem(levelState.toPreset());
			}
			settings.setCount(count, notify);
			updating = false;
		}
	}
	
	private void setOptionEnabled(boolean enabled, boolean notify) {
		if (!updating) {
			updating = true;
			levelState.setOptionEnabled(enabled);
			enabledBox.setSelected(enabled);
			if (notify) {
				presetBox.setSelectedItem(levelState.toPreset());
			}
			// The option is stored as 1 when enabled and 0 when not.
			settings.setOptionEnabled(enabled ? 1 : 0, notify);
			updating = false;
		}
	}
	
	public void loadSettings() {
		try {
			// With the flag set, the setColor, setCount and setOptionEnabled calls below write
			// nothing into the settings. setColor only paints the button, and syncControls fills
			// in the other controls afterwards.
			updating = true;
			
			// updating the scale from the saved properties
			double scale = (double) settings.getProperties().get(strings[25]);
			settings.setScale(scale, false);
			
			setColor(settings.getColor(), false);
			setCount(settings.getCount(), false);
			setOptionEnabled(settings.isOptionEnabled(), false);
		} catch (Exception e) {
			Log.logger.debug(Log.formatException(e));
		} finally {
			// The flag is cleared before syncControls, because syncControls returns early while
			// updating is true.
			updating = false;
		}
		syncControls();
	}
	
	private void syncControls() {
		if (updating) {
			return;
		}
		updating = true;
		try {
			// The sliders exist only after createSettingsPanel has run.
			if (offsetSlider != null) {
				// the offset slider value range is from -100 to 100, while getOffset range is from -1 to 1.
				int level = (int) (settings.getOffset() * 100.0);
				offsetSlider.setValue(level);
				
				Color color = settings.getColor();
				colorButton.setBackground(color);
				
				// The count is rounded, not cut down, so a stored 7.6 becomes 8.
				int count = (int) Math.round((double) settings.getCount());
				countSlider.setValue(count);
				boolean enabled = settings.isOptionEnabled();
				enabledBox.setSelected(enabled);
			}
		} finally {
			updating = false;
		}
	}
	
	/**
	 * Maps a 1-based value within count steps onto 0 to 1, and count must be above 1. With count 5
	 * and value 3, mid is 0.5. LEGACY mode squares it to give 0.25, and other modes return 0.5.
	 */
	private double computeRatio(int count, int value) {
		if (ModeProvider.getMode() == RenderMode.LEGACY) {
			double offset = 0.0;
			double mid = (double) (value - 1) / (count - 1);
			return offset + mid * mid * (1.0 - offset);
		} else {
			return (double) (value - 1) / (count - 1);
		}
	}
	
	/**
	 * The inverse of computeRatio. With count 5 and ratio 0.5, the non-legacy branch gives 1 + 0.5
	 * × 4 = 3. In LEGACY mode a ratio of 0.25 gives sqrt 0.5, times 5 is 2.5, so the result is 1 +
	 * 2 = 3.
	 */
	private int computeIndex(int count, double ratio) {
		if (ModeProvider.getMode() == RenderMode.LEGACY) {
			double offset = 0.0;
			double mid = Math.sqrt((ratio - offset) / (1.0 - offset));
			// Before adding 1, mid × count goes through Lists.clamp with bounds 0 and 99.
			int value = 1 + (int) (Lists.clamp(mid * count, 0.0, 99.0));
			return value;
		} else {
			int value = (int) (1 + ratio * (count - 1));
			// The result is held between 1 and count, so ratios outside 0 to 1 still give a valid
			// index.
			if (value < 1) {
				value = 1;
			}
			if (value > count) {
				value = count;
			}
			return value;
		}
	}

	/**
	 * Filled once by the static block below. Entries are used by index as layout constraints,
	 * message keys and format patterns.
	 */
	private static final String[] strings;

	// decodes the obfuscated string table, read in length-prefixed chunks
	static {
		String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 12;
		int position = -1;
		int key = 92;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 30;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 42;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 51;
					break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character just after a chunk gives the length of the next chunk. When the data
			// runs out, the second block is read once with its own key and chunk length, and then
			// the loop ends.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 30;
			position = -1;
			key = 91;
			lastBlock = true;
		}
		strings = decoded;
	}
}
