/*
 * Builds a Swing settings panel with a color button, a preset combo, strength and size sliders and
 * an enabled checkbox, and keeps these widgets in step with the host's shared model. User actions
 * go through the apply methods, which update the custom preset, the matching widget and the model.
 * A single updating flag turns each guarded method into a no-op while another one runs, so change
 * events fired by setValue, setSelected or setSelectedItem do not loop back. The constructor
 * builds both sub-panels before calling loadSettings, which writes a stored level into the model
 * and then lets syncControls copy model values into the widgets. Layout constraints and message
 * keys come from a string table decoded once when the class loads.
 */
package unnamed;

import text.source.Mode;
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

public class ColorSchemePanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;
	
	private AdjustmentModel model;
	/**
	 * Tracks the current slider and checkbox values; its toPreset snapshot is what the combo shows
	 * after any manual change.
	 */
	private CustomPreset customPreset = new CustomPreset ();
	private PresetHistory presetHistory = new PresetHistory ();
	private JButton colorButton;
	private JSlider strengthSlider, sizeSlider;
	private JCheckBox enabledBox;
	private JComboBox<Preset> presetCombo;
	private JColorChooser colorChooser;
	/**
	 * Re-entrancy guard shared by the apply methods, loadSettings and syncControls; it is set
	 * before widgets are changed programmatically and cleared afterwards.
	 */
	private boolean updating = false;
	
	/** Maximum value of the size slider. */
	public static final int MAX_SIZE = 50;
	
	/** Factor applied to the level before it is passed to the model. */
	public static final double SCALE_FACTOR = 0.2;
	
	/**
	 * The custom preset comes first, ahead of the fixed levels, so a manual setting always has an
	 * entry in the combo.
	 */
	private List<Preset> presets = CollectionUtil.asList (
		customPreset,
		PresetLevel.SMALL,	
		PresetLevel.MEDIUM,
		PresetLevel.POWERFUL
	);

	private static final String[] strings;

	/*
	 * Decodes the string table: two data blocks of length-prefixed chunks,
	 * each chunk XORed with a block key and a per-position salt.
	 */
	static {
		String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int dataLength = "".length ();
		char chunkLength = '1';
		int pos = -1;
		int key = 90;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring (pos, pos + chunkLength).toCharArray ();
			int index = 0;
			do {
				int salt;
				switch (index % 7) {
					case 0:
						salt = 71;
						break;
					case 1:
						salt = 48;
						break;
					case 2:
						salt = 115;
						break;
					case 3:
						salt = 44;
						break;
					case 4:
						salt = 7;
						break;
					case 5:
						salt = 47;
						break;
					default:
						salt = 5;
						break;
				}
				// Each char is XORed with the block key combined with a salt that repeats every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String (chars).intern ();
			// The char just after a chunk holds the next chunk's length; the loop keeps reading
			// chunks until the end of the data is reached.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt (pos);
				continue;
			}
			// After the first block ends, the loop switches to the second block and a second key,
			// and it stops when that block ends too.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length ();
			chunkLength = '&';
			pos = -1;
			key = 31;
			secondBlock = true;
		}
		strings = decoded;
	}
	
	public ColorSchemePanel (Host host) {
		// The model is read first because createControlsPanel seeds the custom preset and checkbox
		// from it.
		this.model = host.getModel ();
		
		setLayout (new LayoutBuilder ()
			.columns (strings[5])
			.rows (strings[24])
			.gap (strings[14])
			.build ()
		);
		
		this.add (createColorPanel ());
		this.add (createControlsPanel ());
		// loadSettings runs last because syncControls needs both sub-panels' widgets to exist.
		loadSettings ();
		
	}
	
	private JPanel createColorPanel () {
		ActionListener onAccept = a -> {
			Color c = colorChooser.getColor ();
			// A null color from the chooser is ignored, so the button and the model keep their
			// previous color.
			if (c != null) {
				applyColor (c, true);
			}
		};
		
		ActionListener onCancel = a -> { Log.logger.info (strings[6]); };
		
		JPanel colorPanel = new JPanel ();
		colorPanel.setLayout (new LayoutBuilder ()
			.columns (strings[16])
			.rows (strings[26])
			.gap (strings[29])
			.build ());
		
		JLabel colorLabel = new JLabel (Messages.get (strings[21]));
		colorLabel.setToolTipText (Messages.get (strings[4]));
		colorPanel.add (colorLabel);
		
		/*
		 * Color Chooser
		 */
		{
			colorChooser = ColorChooserFactory.create ();
			
			colorButton = new JButton ();
				colorButton.setPreferredSize (new Dimension (60, 25));
				colorButton.setToolTipText (Messages.get (strings[17]));
				colorButton.setVisible (true);
				colorButton.setBorder (BorderFactory.createMatteBorder (2, 2, 2, 2, Color.BLACK));
				colorButton.setMargin (new Insets (0, 0, 0, 0));
				colorButton.setFocusPainted (false);
				colorButton.setCursor (new Cursor (Cursor.HAND_CURSOR));
				colorButton.addActionListener (e -> { 
					// The dialog is modal, so setVisible blocks until the user accepts or cancels.
					final JDialog dialog = JColorChooser.createDialog (ColorSchemePanel.this,
						Messages.get (strings[22]), true,
						colorChooser, onAccept, onCancel);
					dialog.setVisible (true);		
				});
				colorPanel.add (colorButton);
		}
		
		return colorPanel;
		
	}
	
	private JPanel createControlsPanel () {
		final JPanel controlsPanel = new JPanel ();
		controlsPanel.setBorder (new TitledBorder (
				new EtchedBorder (EtchedBorder.RAISED, null, null), 
				Messages.get (strings[3]), 
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		
		controlsPanel.setLayout (new MigLayout ("", strings[20], strings[19]));
		
		/*
		 * Label: preset
		 */
		{
			JLabel comboLabel = new JLabel (Messages.get (strings[28]));
				comboLabel.setHorizontalAlignment (SwingConstants.LEFT);
			controlsPanel.add (comboLabel, strings[15]);
			
		}
		
		/*
		 * Combo: preset
		 */
		{
			presetCombo = new JComboBox<> (new DefaultComboBoxModel<> (new Vector<> (presets)));
			controlsPanel.add (presetCombo, strings[11]);
			
			customPreset.setSize (model.getSize ());
			// Model strength is a fraction, so 0.35 becomes 35 here.
			customPreset.setStrength ((int) (100.0f * model.getStrength ()));
			customPreset.setEnabled (model.isEnabled ());
			final Preset current = customPreset.toPreset ();
			presetHistory.add (current);
			// The selection is made before the listener is attached, so this initial choice does
			// not trigger applyPreset.
			presetCombo.setSelectedItem (current);
			
			presetCombo.addActionListener (this::onPresetSelected);
			
		}
		
		/*
		 * Label: strength
		 */
		{
			JLabel strength = new JLabel (Messages.get (strings[7]));
				strength.setToolTipText (Messages.get (strings[1]));
				strength.setHorizontalAlignment (SwingConstants.LEFT);
			controlsPanel.add (strength, strings[9]);
		}
		
		/*
		 * Slider: strength
		 */
		{
			// Slider percentages from -100 to +100 become strengths from -1.0 to 1.0 in
			// applyStrength.
			strengthSlider = new JSlider (-100, +100);
			strengthSlider.setValue (0);
			
			SliderFormatter.apply (strengthSlider, v -> String.format (strings[18], v));
			
			strengthSlider.addChangeListener (a -> {
				applyStrength (strengthSlider.getValue (), true);
			});
			
			controlsPanel.add (strengthSlider, strings[25]);
			
		}
		
		/*
		 * Label: size
		 */
		{
			JLabel sizeLabel = new JLabel (Messages.get (strings[12]));
			controlsPanel.add (sizeLabel, strings[13]);
		}
		
		/*
		 * Slider: size
		 */
		{
			sizeSlider = new JSlider (2, MAX_SIZE);
			
			SliderFormatter.apply (sizeSlider, v -> String.format (strings[2], v));
			
			sizeSlider.addChangeListener (a -> {
				applySize (sizeSlider.getValue (), true);
			});
			
			sizeSlider.setToolTipText (Messages.get (strings[10]));
			
			controlsPanel.add (sizeSlider, strings[23]);
			
		}
		
		/*
		 * Checkbox: enabled
		 */
		{
			enabledBox = new JCheckBox (Messages.get (strings[0]), model.isEnabled ());
				enabledBox.addActionListener (a -> {
					applyEnabled (enabledBox.isSelected ());
				});
			
			controlsPanel.add (enabledBox, strings[27]);
			
		}
		
		return controlsPanel;
		
	}
		
	private void onPresetSelected (ActionEvent a) {
		final Preset preset = presetCombo.getItemAt (presetCombo.getSelectedIndex ());
		// Relies on applyPreset's guard to ignore combo events fired by the apply methods' own
		// setSelectedItem calls.
		applyPreset (preset);
	}
	
	private void applyPreset (Preset preset) {
		if (updating) {
			return;
		}
		
		// Each call sets and clears the flag itself, so the three run one after another; the combo
		// changes they make are ignored by the guard.
		applyEnabled (preset.isEnabled ());
		applyStrength  (preset.getStrength (), true);
		applySize (preset.getSize (), true);
	}
	
	private void applyStrength (int percentageOn, boolean sendToModel) {
		if (updating) {
			return;
		}
				
		updating = true;
		final float strength = percentageOn / 100.0f;
		
		customPreset.setStrength (percentageOn);
		// This setValue fires the slider listener, which returns at once because updating is
		// already true.
		strengthSlider.setValue (percentageOn);
		
		// When sendToModel is false, the combo keeps its current selection and only the slider and
		// model change.
		if (sendToModel) {
			presetCombo.setSelectedItem (customPreset.toPreset ());
		}
		
		model.setStrength (strength, sendToModel);
		updating = false;
	}
	
	private void applyLevel (double valueNormalized, boolean sendToModel) {
		if (updating) {
			return;
		}
		
		updating = true;
		// Scales before storing; for example, 1.0 becomes 0.2.
		model.setLevel (valueNormalized * SCALE_FACTOR, sendToModel);		
		updating = false;
	}
	
	private void applyColor (Color c, boolean updateModel) {
		// The background is set before the guard check, so the button still updates during
		// loadSettings while the flag is true.
		colorButton.setBackground (c);
		if (updating) {
			return;
		}
		updating = true;
		model.setColor (c, updateModel);
		updating = false;
	}
	
	public static boolean isAvailable (String[] args) {
		// Returns false for any input.
		return false;
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * Normalization
	 * ----------------------------------------------------------------------
	 */

	private double normalize (int pixels, int widgetValue) {
		// The linear value is (v-1)/(pixels-1); for pixels 50 and widget value 25 that is 24/49,
		// about 0.49, and the legacy branch squares it to about 0.24 because min is zero.
		if (Modes.current () == Mode.LEGACY) {
			double t = (double) (widgetValue - 1) / (pixels - 1);
			double min = 0.0;
			return min + t * t * (1.0 - min);
		}
		return (double) (widgetValue - 1) / (pixels - 1);
	}
	
	private int denormalize (int pixels, double value) {
		if (Modes.current () == Mode.LEGACY) {
			double min = 0.0;
			// The legacy inverse takes sqrt(value)*pixels, clamped to 0..99, plus one; for value
			// 0.25 and pixels 50 this gives 26.
			return 1
				+ (int) CollectionUtil.clamp (Math.sqrt ((value - min) / (1.0 - min)) * pixels,
							   0.0, 99.0);
		}
		// Truncates and then clamps to 1..pixels; for value 0.5 and pixels 50, 25.5 becomes 25.
		int c = (int) (1.0 + value * (pixels - 1));
		if (c < 1) {
			c = 1;
		}
		if (c > pixels) {
			c = pixels;
		}
		return c;
	}
	
	/*
	 * ----------------------------------------------------------------------
	 * Settings
	 * ----------------------------------------------------------------------
	 */

	private void applySize (double valueRaw, boolean updateHistory) {
		if (updating) {
			return;
		}
		
		updating = true;
		// The fraction is truncated for the preset and slider, but the model receives the raw
		// double.
		customPreset.setSize ((int) valueRaw);
		sizeSlider.setValue ((int) valueRaw);
		
		if (updateHistory) {
			presetCombo.setSelectedItem (customPreset.toPreset ());
		}
		
		model.setSize (valueRaw, updateHistory);
		this.updating = false;
		
	}
	
	private void applyEnabled (boolean enabled) {
		if (updating) {
			return;
		}
		
		updating = true;
		
		customPreset.setEnabled (enabled);
		enabledBox.setSelected (enabled);
		// Unlike the strength and size paths, this always reselects the custom preset and always
		// passes false to the model.
		presetCombo.setSelectedItem (customPreset.toPreset ());
		model.setEnabledFlag (enabled ? 1 : 0, false);
		
		updating = false;
	}

	
	public void loadSettings () {
		try {
			// With the flag already set, applySize and applyEnabled return at once, and applyColor
			// only repaints the button; syncControls then fills in the widgets.
			updating = true;
			
			// A missing or non-Double stored value throws here; it is logged at debug level and
			// the remaining steps are skipped.
			final double level = (Double) model.getStore ().get (strings[8]);
			
			model.setLevel (level, false);
			applyColor (model.getColor (), false);
			applySize (model.getSize (), false);
			applyEnabled (model.isEnabled ());
			
		} catch (Exception e) {
			Log.logger.debug (Log.stackTrace (e));
			
		} finally {
			updating = false;
		}
		
		syncControls ();
	}
	
	private void syncControls () {
		if (updating) {
			return;
		}
		
		updating = true;
		
		try {
			// The null check covers calls made before createControlsPanel has created the widgets.
			if (strengthSlider != null) {
				final int strength = (int) (100.0 * model.getStrength ());
				// Listeners fired by these setters return early under the guard, so model values
				// are not written back.
				strengthSlider.setValue (strength);
				
				final Color c = model.getColor ();
				colorButton.setBackground (c);
				
				final int size = (int) Math.round ((double) model.getSize ());
				sizeSlider.setValue (size);
					
				final boolean enabled = model.isEnabled ();
				enabledBox.setSelected (enabled);
			}
			
		} finally {
			updating = false;
		}
	}
	
	
}
