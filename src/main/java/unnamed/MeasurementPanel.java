/*
 * Builds a toolbar strip where the user enters a length or an angle, picks one of three axes with
 * exclusive toggles, and nudges the active model by that amount in either direction. The minus and
 * plus buttons call stepValue with -1 and 1. stepValue reads the field through getConvertedValue
 * and hands the axis vector and the signed amount to the owner's document view. Unit changes
 * published on LocaleBus rebuild the field while keeping its number, and the toggles rewrite
 * selectionKey and refresh the summary. All literal text and the selection constants come from a
 * static string table filled once in the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Point3;

import net.miginfocom.swing.MigLayout;

/**
 * Toolbar panel for inputting numeric translation or rotation amounts.
 * <p>
 * This panel displays a summary of the value and the selected axis, and
 * includes buttons to step the active model by the entered amount. The
 * transform itself is applied by the owner's document view.
 */
public class MeasurementPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/** Content surface rendered inside the toolbar strip. */
	private JPanel contentPanel;
	/**
	 * Re-entry guard for notifyListeners; it is true only while listeners are being handed a
	 * callback.
	 */
	private boolean dispatching = false;
	public static final String SELECTION_PRIMARY;
	public static final String SELECTION_SECONDARY;
	public static final String SELECTION_TERTIARY;
	public static final int INCREMENT = 1;
	public static final int ALTERNATE_STEP = 2;
	/**
	 * Holds one of the SELECTION_ constants once construction succeeds; stepValue picks the axis
	 * from it, and updateSummary shows it with a table substring removed.
	 */
	private String selectionKey;
	private int counter;
	private AppWindow owner;
	private final EventListenerList listenerList;
	/**
	 * rebuildMeasure replaces this on every unit change, so other code should read it fresh rather
	 * than keep a reference.
	 */
	public MeasureField measureField;

	private JButton plusButton;
	private JButton minusButton;
	/**
	 * Horizontal inset, in pixels, applied to both sides of the plus and minus buttons.
	 */
	private int margin;

	/**
	 * Static, so every panel shares it. While it is null, getConvertedValue adds an extra
	 * conversion in rotate mode, refreshFields skips its bounds check and updateSummary bumps
	 * Counter.
	 */
	private static String sharedValue;
	private static final String[] strings;

	public void addMeasurementListener(MeasurementListener listener) {
		this.listenerList.add(MeasurementListener.class, listener);
	}

	public void removeMeasurementListener(MeasurementListener listener) {
		this.listenerList.remove(MeasurementListener.class, listener);
	}

	public MeasurementListener[] getMeasurementListeners() {
		return this.listenerList.getListeners(MeasurementListener.class);
	}

	private JPanel buttonPanel;
	private JToggleButton primaryToggle;
	private JToggleButton secondaryToggle;
	private JToggleButton tertiaryToggle;
	private final ButtonGroup toggleGroup;
	private JPanel valuePanel;
	private JLabel summaryLabel;
	private final EditMode inputMode;
	private ColorModel unitSystem;
	private double scale;

	public ColorModel getUnitSystem() {
		return unitSystem;
	}

	public void setUnitSystem(ColorModel unitSystem) {
		this.unitSystem = unitSystem;
	}

	/**
	 * Normalises the field's value for the transform: metres when translating and radians when
	 * rotating, so a 90 degree entry becomes about 1.5708. Returns null when the conversion leaves
	 * no value.
	 */
	public Double getConvertedValue() {
		String sharedValue = getSharedValue();
		Length value = measureField.getValue();
		switch (inputMode) {
		case TRANSLATE:
			value = value.convertTo(LengthUnit.METRE);
			break;
		case ROTATE:
			value = value.convertTo(AngleUnit.RADIAN);
			if (sharedValue == null) {
				value = value.convertTo(LengthUnit.METRE);
			}
			break;
		}
		if (value != null) {
			return value.doubleValue();
		}
		return null;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Only owner and modeParam are used; the three legacy parameters are ignored. Any exception
	 * during building is caught and logged at debug level, which can leave the panel partly built.
	 */
	public MeasurementPanel(AppWindow owner, String legacyLabel, int legacyIntParam, int legacyByteParam, EditMode modeParam) {

		selectionKey = strings[32];
		counter = 1;
		this.owner = null;
		listenerList = new EventListenerList();
		margin = 1;
		scale = 1.0;
		toggleGroup = new ButtonGroup();
		// Read from the session once here; later changes reach the panel only through
		// setUnitSystem.
		unitSystem = AppSession.getUnitSystem();
		setBorder(null);
		inputMode = modeParam;

		this.owner = owner;

		try {
			this.contentPanel = new JPanel();
			this.setLayout(new MigLayout(strings[21], strings[16], strings[34]));
			this.setPreferredSize(new Dimension(140, 86));

			contentPanel.setLayout(new MigLayout(strings[26], strings[24], strings[48]));
			this.add(contentPanel, strings[0]);

			minusButton = new JButton("");
			minusButton.setIcon(IconLoader.load(strings[5], strings[13], 16));
			minusButton.setMargin(new Insets(0, this.margin, 0, this.margin));
			minusButton.addActionListener(e -> stepValue(-1));

			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings[42]);
			buttonPanel.setLayout(new MigLayout(strings[26], strings[25], strings[31]));

			this.primaryToggle = new JToggleButton("");
			// Primary starts selected, and selectionKey is set to match, so the first summary and
			// the first step agree with the visible toggle.
			this.primaryToggle.setSelected(true);
			this.selectionKey = SELECTION_PRIMARY;
			// The ButtonGroup keeps the three toggles exclusive, so one axis key is active at a
			// time.
			toggleGroup.add(primaryToggle);

			String iconName = strings[2];
			primaryToggle.setIcon(IconLoader.load(iconName, strings[50], 24));
			primaryToggle.setSelectedIcon(IconLoader.load(iconName, strings[39], 24));

			primaryToggle.setToolTipText(strings[35]);
			primaryToggle.setMargin(new Insets(0, 0, 0, 0));
			primaryToggle.setBorderPainted(false);

			primaryToggle.setOpaque(true);
			primaryToggle.setContentAreaFilled(false);
			primaryToggle.addActionListener(e -> {
				selectionKey = SELECTION_PRIMARY;
				updateSummary();

			});
			buttonPanel.add(primaryToggle, strings[9]);

			secondaryToggle = new JToggleButton("");
			toggleGroup.add(secondaryToggle);

			secondaryToggle.setIcon(IconLoader.load(iconName, strings[38], 24));
			secondaryToggle.setSelectedIcon(IconLoader.load(iconName, strings[15], 24));
			secondaryToggle.setToolTipText(strings[17]);
			secondaryToggle.setMargin(new Insets(0, 0, 0, 0));
			secondaryToggle.setBorderPainted(false);
			secondaryToggle.setFocusPainted(true);

			secondaryToggle.setOpaque(true);
			secondaryToggle.setContentAreaFilled(false);

			secondaryToggle.addActionListener(e -> {
				selectionKey = SELECTION_SECONDARY;
				updateSummary();

			});
			buttonPanel.add(secondaryToggle, strings[40]);

			tertiaryToggle = new JToggleButton("");
			toggleGroup.add(tertiaryToggle);

			tertiaryToggle.setIcon(IconLoader.load(iconName, strings[51], 24));
			tertiaryToggle.setSelectedIcon(IconLoader.load(iconName, strings[6], 24));
			tertiaryToggle.setToolTipText(strings[53]);
			tertiaryToggle.setMargin(new Insets(0, 0, 0, 0));
			tertiaryToggle.setBorderPainted(false);
			tertiaryToggle.setFocusPainted(true);

			tertiaryToggle.setOpaque(true);
			tertiaryToggle.setContentAreaFilled(false);

			tertiaryToggle.addActionListener(e -> {
				selectionKey = SELECTION_TERTIARY;
				updateSummary();

			});
			buttonPanel.add(tertiaryToggle, strings[43]);

			contentPanel.add(minusButton, strings[47]);

			ModelEngine.getActive();
			// Creates the first measure field with the number 1.0 in the default unit for the
			// mode. It must exist before updateSummary runs below.
			rebuildMeasure(1.0f);

			this.plusButton = new JButton("");

			this.plusButton.addActionListener(e -> stepValue(1));
			this.plusButton.setMargin(new Insets(0, this.margin, 0, this.margin));

			plusButton.setIcon(IconLoader.load(strings[11], strings[46], 16));

			contentPanel.add(this.plusButton, strings[23]);

			this.valuePanel = new JPanel();
			contentPanel.add(this.valuePanel, strings[4]);
			this.valuePanel.setLayout(new MigLayout(strings[26], strings[28], strings[52]));

			this.summaryLabel = new JLabel("");
			this.valuePanel.add(this.summaryLabel, strings[7]);
			// Both unit categories are observed whatever the mode, so a change to either one
			// rebuilds the field.
			LocaleBus.addObserver(this::onUnitChanged, UnitCategory.LENGTH.key());
			LocaleBus.addObserver(this::onUnitChanged, UnitCategory.ANGLE.key());
			updateSummary();
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
		}
	}

	/**
	 * Writes the field's current formatted number into every text field inside the measure
	 * component. It runs as a LocaleBus observer, so the displayed text follows a unit change.
	 */
	public void refreshFields(Observable o, Object arg) {
		String sharedValue = getSharedValue();
		Component[] components = measureField.getComponent().getComponents();
		int index = 0;
		// Without a shared value the first component is handled before any bounds check
		if (sharedValue != null && index >= components.length) {
			return;
		}
		do {
			Component component = components[index];
			if (component instanceof JTextField tf) {
				tf.setText(measureField.getValue().getNumber().format());
			}
			index++;
		} while (index < components.length);
	}

	/**
	 * Swaps the measure field for one in the newly chosen unit while keeping the entered number.
	 * The summary is refreshed afterwards so that its unit name matches the new field.
	 */
	public void onUnitChanged(Observable o, Object arg) {

		// Remove the old field from the layout
		contentPanel.remove(measureField.getView());

		// Capture current value before creating new unit
		float currentValue = measureField.getValue().getNumber().floatValue();

		// Create a new field with the new unit
		rebuildMeasure(currentValue);

		updateSummary();

	}

	/**
	 * Creates a field for the panel's mode, registers refreshFields on that mode's unit category,
	 * wires a ChangeHandler and adds the component to the content panel. Each call registers one
	 * more refreshFields observer.
	 */
	private void rebuildMeasure(float currentValue) {

		if (inputMode == EditMode.TRANSLATE) {
			measureField = ChangeListeners.createField(LabelPosition.LENGTH, LengthUnit.defaultUnit(), currentValue, strings[49], null);
			LocaleBus.addObserver(this::refreshFields, UnitCategory.LENGTH.key());
		}
		if (inputMode == EditMode.ROTATE) {
			measureField = ChangeListeners.createField(LabelPosition.ANGLE, AngleUnit.defaultUnit(), currentValue, strings[12], null);
			LocaleBus.addObserver(this::refreshFields, UnitCategory.ANGLE.key());
		}

		// Add listener to the new field
		((ChangeSource) measureField.getComponent()).addChangeListener(new ChangeHandler(this));

		// Add the new field to the layout
		contentPanel.add(measureField.getComponent(), strings[37]);
	}

	public void updateSummary() {
		String sharedValue = getSharedValue();
		String actionKey;
		// The action wording follows the global ColorSettings mode, not this panel's own
		// inputMode.
		switch (ColorSettings.getInstance().inputMode) {
		case TRANSLATE:
			actionKey = strings[10];
			break;
		case ROTATE:
			actionKey = strings[20];
			break;
		case DEFAULT:
		default:
			actionKey = strings[19];
			break;
		}

		Length value = measureField.getValue();
		String pattern = strings[45] + Messages2.get(strings[14]) + strings[44];
		// The axis name shown is selectionKey with every occurrence of a table substring removed.
		String axisName = selectionKey.replace(strings[29], "");
		// The formatted number and the axis name fill the pattern's first and second format
		// arguments, in that order.
		String summary = String.format(pattern, value.getNumber().format(), axisName);
		this.summaryLabel.setText(summary);
		Messages text = new Messages(actionKey, value.getUnit().name());
		setToolTipText(text.toString());
		// Counter advances by one on each summary refresh while sharedValue is null.
		if (sharedValue == null) {

			int value2 = Counter.getValue();
			Counter.setValue(++value2);

		}
	}

	// Returns the spinner's text field, or null for other editor types
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		} else {
			// Prints the unexpected editor class to standard error before returning null.
			System.err.println(strings[8]
					+ spinner.getEditor().getClass()
					+ strings[18]);
			return null;
		}
	}

	/**
	 * Applies a numeric translation or rotation using the currently selected
	 * axis, unit, and selection scope.
	 */
	public void stepValue(int direction) {

		// Each guard below returns silently and leaves the model untouched: no view, no selection,
		// no active model, DEFAULT mode, no axis match, an unsupported mode, or no converted
		// value.
		DocumentView documentView = owner.getView();
		if (documentView == null) {
			return;
		}
		Selection selection = Selection.current();
		if (selection == null) {
			return;
		}
		ColorSettings colorSettings = ColorSettings.getInstance();
		ActiveModel activeModel = ModelEngine.getModel();
		if (activeModel == null) {
			return;
		}
		Log.logger.debug(strings[41] + activeModel.describe());
		Log.logger.debug(strings[22] + (ModelEngine.getActive() != null ? ModelEngine.getActive().getName() : ""));
		EditMode item = colorSettings.inputMode;
		if (item == EditMode.DEFAULT) {
			return;
		}
		Axes axes = documentView.getAxes();
		Point3 info = null;
		// The key is matched against three table entries. The first is the same entry as
		// SELECTION_PRIMARY and yields the primary axis reversed by negate.
		if (selectionKey.equals(strings[33])) {
			info = new Point3(axes.getPrimaryAxis());
			info.negate();
		} else if (selectionKey.equals(strings[3])) {
			info = new Point3(axes.getSecondaryAxis());
		} else if (selectionKey.equals(strings[30])) {
			info = new Point3(axes.getTertiaryAxis());
		}
		// An unmatched key leaves info null and stops here.
		if (info == null) {
			return;
		}
		if (!activeModel.supports(item, null)) {
			return;
		}
		Double convertedValue = getConvertedValue();
		if (convertedValue == null) {
			return;
		}

		// The mode is applied before the displacement, and then the change is committed for the
		// selection's items. For example, with direction -1 and 0.5 metres, the selection moves by
		// -0.5 along the chosen axis.
		ColorMode colorMode = colorSettings.mode;
		documentView.apply(activeModel, item, colorMode);
		documentView.apply(activeModel, info, convertedValue * direction, selection);

		DocumentView.commit(activeModel, selection.getItems(), true);

	}

	/**
	 * Hands every registered listener the same MeasurementCallback. The callback is created
	 * lazily, so nothing is allocated when there are no listeners. The dispatching flag stops a
	 * nested pass if a listener calls back in, and it is cleared after the loop and again after
	 * any exception.
	 */
	private void notifyListeners()   {

		try {
		if (!dispatching) {
			dispatching = true;
			MeasurementCallback measurementEvent = null;
			for (MeasurementListener measurementListener : this.getMeasurementListeners()) {
				if (measurementEvent == null) {
					measurementEvent = new MeasurementCallback(this);
				}
				measurementListener.setCallback(measurementEvent);
			}
			dispatching = false;
		}
		} catch (Exception e) {
			Log.logger.error(strings[1] + e.getMessage());
		}
		dispatching = false;
	}

	static {
		// Fills the 54-entry table by cutting segments from an encoded string, XOR-ing each char
		// with the key combined with a mask that cycles through seven values, and interning the
		// result. A second block then runs with its own key and segment length, and the selection
		// constants are taken from the finished table.
		String[] result = new String[54];
		int resultIdx = 0;
		String encodedStrings = "";
		int interval = "".length();
		// Starts the shared value as non-null, so the null-only branches elsewhere stay inactive
		// until setSharedValue(null) is called.
		setSharedValue("");
		int segmentLength = 13;
		int idx = -1;
		int key = 22;
		boolean lastPart = false;
		while (true) {
			idx++;
			char[] charArray = encodedStrings.substring(idx, idx + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 64;
					break;
				}
				charArray[i] = (char) (charArray[i] ^ (key ^ mask));
				i++;
			} while (i < charArray.length);
			result[resultIdx++] = new String(charArray).intern();
			idx += segmentLength;
			// Within a block, the char after each segment gives the next segment's length. Past
			// the block's end, the loop switches to the second block or stops.
			if (idx < interval) {
				segmentLength = encodedStrings.charAt(idx);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Second block of encoded strings
			lastPart = true;
			encodedStrings = "";
			interval = "".length();
			segmentLength = 6;
			idx = -1;
			key = 120;
		}
		strings = result;
		SELECTION_PRIMARY = strings[33];
		SELECTION_TERTIARY = strings[36];
		SELECTION_SECONDARY = strings[27];
	}

	/**
	 * Changes behaviour for every panel at once, because the field is static.
	 */
	public static void setSharedValue(String s) {
		sharedValue = s;
	}

	public static String getSharedValue() {
		return sharedValue;
	}
}
