/*
 * Builds a Swing panel for nudging the current selection: a numeric spinner between decrease and
 * increase buttons, three mutually exclusive mode toggles and a label describing the value. The
 * toggles set the mode string, and the toggles, the spinner model and the length and angle format
 * observers all call refreshLabel, which formats the label from the session's edit mode. The
 * buttons call applyStep with -1 or +1. applyStep resolves engine, selection and document, picks
 * an axis of the engine frame from the mode, parses the field text, hands the signed amount to the
 * engine and commits. A static suppressed flag, set while the class initializes and read through
 * isActive, changes how the label and the step size are computed.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

import geometry.Vector3;

public class TransformSpinner extends JPanel
{
	private static final long	serialVersionUID	= 1L;

	private JPanel	spinnerPanel;  

	/**
	 * Reentrancy guard for notifyListeners, so a notification started while listeners are being
	 * called is not delivered a second time.
	 */
	private boolean	notifying	= false;

	/**
	 * Assigned in the static block from fixed table positions, so they exist only after class
	 * initialization; the mode field starts as MODE_ONE.
	 */
	public final static String	MODE_ONE;
	public final static String	MODE_TWO;
	public final static String	MODE_THREE;

	/**
	 * Filled once by the static block; layout constraints, icon names, tooltips, label formats and
	 * mode strings in this class are all read from it by index.
	 */
	private static final String[]	STRINGS;

	// Decodes the encrypted string table
	static
	{
		// Runs before the declaration of the suppressed field is reached; because that field has
		// no initializer, the true set here survives class initialization, so isActive returns
		// false until something clears the flag.
		setSuppressed(true);
		String[] strings = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\'';
		int position = -1;
		int key = 110;
		boolean lastBlock = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do
			{
				int mask;
				switch (charIndex % 7)
				{
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 86;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 21;
					break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven characters within the chunk.
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while (charIndex < chars.length);
			strings[count++] = new String(chars).intern();
			// The character just after a chunk gives the next chunk's length; when the data is
			// used up, a second block with its own key and chunk length is processed, and the loop
			// ends after that block.
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\n';
			position = -1;
			key = 82;
		}
		STRINGS = strings;
		MODE_ONE = STRINGS[30];
		MODE_TWO = STRINGS[23];
		MODE_THREE = STRINGS[52];
	}

	public final static int STEP_UP = 1;
	public final static int STEP_DOWN = 2;

	private String mode = MODE_ONE;
	
	private int index = 1;
	private App controller= null;

	/**
	 * Holds the ValueListener registrations; add, remove and get all use ValueListener.class as
	 * the key.
	 */
	private final EventListenerList	listenerList	= new EventListenerList();
	
	private JSpinner	spinner;
	private SpinnerNumberModel	spinnerModel;

	
	private JButton increaseButton;
	private JButton decreaseButton;

	/**
	 * Horizontal inset in pixels for both step buttons and the spinner text field; the constructor
	 * sets it to 1.
	 */
	private int margin;
	/**
	 * Fixed at 1.0 by the constructor; only getScale and the print in adjustStepSize read it.
	 */
	private double scale;
 
	private JPanel	modePanel;
	private JToggleButton	translateToggle;
	private JToggleButton	rotateToggle;
	private JToggleButton	pivotToggle;
	private final ButtonGroup	modeGroup	= new ButtonGroup();

	private JPanel	labelPanel;
	private JLabel	valueLabel;
	/**
	 * Taken from the application context when the panel is created; setSettings replaces it.
	 */
	private ProcessingOptions	settings	= AppContext.getSettings(); 
	

	public TransformSpinner(App controller,final Container parent, String name, int nameWidth, int marginWidth)
	{
		setBorder(null);

		margin = 1;
		scale = 1.0;
		
		this.controller = controller;
		// Any exception while building the panel is logged at debug level and swallowed, so the
		// constructor returns normally even if only some components were created.
		try
		{
			spinnerPanel = new JPanel();

			setLayout(new MigLayout(STRINGS[48], STRINGS[17], STRINGS[11]));
			setPreferredSize(new Dimension(120, 86));

			{
				spinnerPanel.setLayout(new MigLayout(STRINGS[6], STRINGS[7], STRINGS[25]));
				add(spinnerPanel, STRINGS[36]);

				{
					decreaseButton = new JButton("");

					decreaseButton.setIcon(IconLoader.getIcon(STRINGS[49], STRINGS[3], 16));
					decreaseButton.setMargin(new Insets(0, margin, 0, margin));
					// Passes -1, which applyStep multiplies with the parsed amount, so the
					// transform runs in the negative direction.
					decreaseButton.addActionListener(event -> applyStep(-1));					
				}
				{
					{
						modePanel = new JPanel();
						spinnerPanel.add(modePanel, STRINGS[44]);
						modePanel.setLayout(new MigLayout(STRINGS[6], STRINGS[53], STRINGS[57]));

						translateToggle = new JToggleButton("");						
						translateToggle.setSelected(true);
						// Mode is assigned here directly because setSelected does not fire the
						// toggle's action listener.
						mode = STRINGS[30];
						modeGroup.add(translateToggle);

						translateToggle.setIcon(IconLoader.getIcon(STRINGS[22], STRINGS[51], 24));
						translateToggle.setSelectedIcon(IconLoader.getIcon(STRINGS[22], STRINGS[41], 24));
						translateToggle.setToolTipText(STRINGS[34]);
						translateToggle.setMargin(new Insets(0, 0, 0, 0));
						translateToggle.setBorderPainted(false);
						translateToggle.setOpaque(true);
						translateToggle.setContentAreaFilled(false);

						translateToggle.addActionListener(event -> 
							{
								mode = STRINGS[30];
								refreshLabel();
							});
						modePanel.add(translateToggle, STRINGS[27]);					
					}
					{
						rotateToggle = new JToggleButton("");						

						modeGroup.add(rotateToggle);
						rotateToggle.setIcon(IconLoader.getIcon(STRINGS[22], STRINGS[56], 24));
						rotateToggle.setSelectedIcon(IconLoader.getIcon(STRINGS[22], STRINGS[9], 24));
						rotateToggle.setToolTipText(STRINGS[29]);
						rotateToggle.setMargin(new Insets(0, 0, 0, 0));
						rotateToggle.setBorderPainted(false);
						rotateToggle.setFocusPainted(true);
						rotateToggle.setOpaque(true);
						rotateToggle.setContentAreaFilled(false);

						rotateToggle.addActionListener(event -> 
							{
								mode = STRINGS[23];
								refreshLabel();
							});
						modePanel.add(rotateToggle, STRINGS[8]);					
					}
					{
						pivotToggle = new JToggleButton("");												
						modeGroup.add(pivotToggle);

						pivotToggle.setIcon(IconLoader.getIcon(STRINGS[22], STRINGS[55], 24));
						pivotToggle.setSelectedIcon(IconLoader.getIcon(STRINGS[22], STRINGS[50], 24));

						pivotToggle.setToolTipText(STRINGS[45]);
						pivotToggle.setMargin(new Insets(0, 0, 0, 0));
						pivotToggle.setBorderPainted(false);
						pivotToggle.setFocusPainted(true);
						pivotToggle.setOpaque(true);
						pivotToggle.setContentAreaFilled(false);

						pivotToggle.addActionListener(event -> 
							{
								mode = STRINGS[52];
								refreshLabel();
							});
						modePanel.add(pivotToggle, STRINGS[16]);					
					}
				} // Modus Panel

				spinnerPanel.add(decreaseButton, STRINGS[20]);
			
				// Starts at 1.0, bounded to 0 through 1000 with a 0.01 step; every value change,
				// typed or stepped, re-renders the label.
				spinnerModel = new SpinnerNumberModel(1.0, 0.0, 1000.00, 0.01);
				spinnerModel.addChangeListener(event -> { 
					refreshLabel();
				});
				spinner = new JSpinner(spinnerModel);
								
				((JSpinner.NumberEditor)spinner.getEditor()).getFormat();

				spinnerPanel.add(spinner, STRINGS[28]);

				// Null when the editor is not a DefaultEditor; the alignment, margin and font
				// changes below are then skipped.
				JFormattedTextField textField = findTextField(spinner);

				{
					try
					{
						if (textField != null)
						{
							textField.setHorizontalAlignment(SwingConstants.CENTER);
							textField.setMargin(new Insets(0, margin, 0, margin));
							textField.setFont(new Font(STRINGS[38], Font.BOLD, 10));
						}
					}
					catch (Exception e)
					{
						throw e;
					}
				}
				// Key handling for the field is delegated to FieldKeyAdapter, which is given this
				// panel.
				textField.addKeyListener(new FieldKeyAdapter(this));				

				{
					increaseButton = new JButton("");
					increaseButton.addActionListener(event -> applyStep(1));

					increaseButton.setMargin(new Insets(0, margin, 0, margin));
					increaseButton.setIcon(IconLoader.getIcon(STRINGS[18], STRINGS[43], 16));
					spinnerPanel.add(increaseButton, STRINGS[24]);
				}
			} // Values Panel
			{
				labelPanel = new JPanel();
				spinnerPanel.add(labelPanel, STRINGS[32]);
				labelPanel.setLayout(new MigLayout(STRINGS[6], STRINGS[12], STRINGS[54]));

				{
					valueLabel = new JLabel(STRINGS[14]);
					labelPanel.add(valueLabel, STRINGS[31]);
				}
			} // Label Panel

			// Re-renders the label whenever the length or angle format changes, since both formats
			// feed the label text.
			Formats.addObserver((Observer) TransformSpinner.this::onModelChanged, Quantity.LENGTH.getObservable());
			Formats.addObserver((Observer) TransformSpinner.this::onModelChanged, Quantity.ANGLE.getObservable());
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.describe(e));
		}
	}	
	public void onModelChanged(Observable observable, Object parameter)
	{
		refreshLabel();
	}
	/**
	 * Chooses the label format from the session's edit mode, not from this panel's mode. For
	 * TRANSLATE with isActive false, it sets the length text and the tooltip and stops; with
	 * isActive true, it falls through, so the angle text replaces the length text and no tooltip
	 * is set. Other edit modes leave the label unchanged, and a null edit mode makes the switch
	 * throw.
	 */
	public void refreshLabel()
	{
		boolean	fractional = isActive();

		controller.getEngine();

		EditMode	edit = ViewEditSession.getInstance().editMode;
		
		switch (edit)
		{
		case TRANSLATE:
		{
			String	f =
					STRINGS[21] +
					Messages2.getString(STRINGS[33]) +
					STRINGS[15];

			// Strips a fixed table substring from the mode, and the remainder becomes the second
			// format argument.
			String	m = mode.replace(STRINGS[37], "");
			String	text = String.format(f, Lists.formatValue(getValue()), m);

			valueLabel.setText(text);

			String	tooltip = String.format(Messages2.getString(STRINGS[0]), Unit.PIVOT.name());
			if (!fractional)
			{
				setToolTipText(tooltip);
				break;
			}
		}
		// with the flag set, the rotation label is shown as well
		case ROTATE:
		{
			String	f =
					STRINGS[46] +
					Messages2.getString(STRINGS[26]) +
					STRINGS[10];

			String	m = mode.replace(STRINGS[42], "");

			// Shows the same spinner number as the translate case, formatted here as an angle in
			// degrees.
			String	text = String.format(f, Lists.formatAngle(getValue(), AngleUnit.DEGREE), m);

			valueLabel.setText(text);										

			String	tooltip = String.format(Messages2.getString(STRINGS[1]), AngleUnit.DEGREE.name());
			if (!fractional)
			{
				setToolTipText(tooltip);
			}
		}
		break;

		}
	}
	/**
	 * Returns the formatted text field of a standard spinner editor. For any other editor type it
	 * prints the editor class to standard error and returns null; adjustStepSize and parseValue
	 * use the result without a null check.
	 */
	public JFormattedTextField findTextField(JSpinner spinner)
	{
		JComponent editor = spinner.getEditor();

		if (editor instanceof JSpinner.DefaultEditor)
		{
			return ((JSpinner.DefaultEditor)editor).getTextField();
		}
		System.err.println(STRINGS[35] + spinner.getEditor().getClass() + STRINGS[19]);
		return null;
	}

	/**
	 * Returns the committed model value; text still being typed in the field is seen only by
	 * parseValue, which reads the field text.
	 */
	public double getValue()
	{
		return spinnerModel.getNumber().doubleValue();
	}

	public double getScale()
	{
		return scale;
	}

	public void addValueListener(ValueListener listener)
	{
		listenerList.add(ValueListener.class, listener);
	}
	
	public void removeValueListener(ValueListener listener)
	{
		listenerList.remove(ValueListener.class, listener);
	}	

	public ValueListener[] getValueListeners()
	{
		return listenerList.getListeners(ValueListener.class);
	}

	/**
	 * Creates the event lazily, so none is built when there are no listeners, and passes one
	 * shared event to every listener. An exception from a listener is logged and skips the
	 * remaining listeners; the flag is cleared either way.
	 */
	private void notifyListeners()
	{
		try
		{
			if (notifying == false)
			{
				notifying = true;

				TransformEvent	event = null;

				for (ValueListener listener : getValueListeners())
				{
					if (event == null)
					{
						event = new TransformEvent(this);
					}
					listener.valueChanged(event);
				}
				notifying = false;
			}
		}
		catch (Exception e)
		{
			Log.logger.error(STRINGS[39] + e.getMessage());
		}
		notifying = false;
	}

	public JSpinner getSpinner()
	{
		return spinner;
	}

	/**
	 * Sets an integer step from the caret position. With a point found at index p and the caret at
	 * c, the step is p - c + 1; for example, p = 3 and c = 1 give a step of 3. Without a point,
	 * the end of the text is used instead: length 6 and caret 2 give 5.
	 */
	public void adjustStepSize()
	{	
		JFormattedTextField	f = findTextField(spinner);
		boolean	fractional = isActive();
		int	caret = f.getCaretPosition();
		String	s = f.getText();
		int	length = s.length();
		int	pointPosition = s.indexOf("");
		int	numOfSteps = 1;
		int	n = numOfSteps * ((pointPosition == -1) ? length - caret + 1 : pointPosition - caret + 1);

		if ((pointPosition == -1))
		{
			if (fractional)
			{
				ObservableNode.setPool(new ObservableNode[1]);
				n = numOfSteps * ((pointPosition == -1 ) ? pointPosition - caret + 1 : pointPosition - caret + 1);
			}
		}
		spinnerModel.setStepSize(n);
		System.out.println(STRINGS[2] +  scale);
	}

	public ProcessingOptions getSettings() {
		return settings;
	}

	public void setSettings(ProcessingOptions settings) {
		this.settings = settings;
	
	}

	/**
	 * Static, so setSuppressed changes isActive for every instance at once.
	 */
	private static boolean	suppressed;

	public static void setSuppressed(boolean suppressed)
	{
		TransformSpinner.suppressed = suppressed;
	}

	public static boolean isSuppressed()
	{
		return suppressed;
	}

	/**
	 * Parses the field text as a length for TRANSLATE or as a degree angle for ROTATE and returns
	 * its double value; other modes and unparsable text give null. On null, when the
	 * ObservableNode pool is unset, the flag is inverted from its value on entry, so a suppressed
	 * true becomes false and isActive turns true.
	 */
	public Double parseValue(EditMode edit)
	{
		TransformSpinner	transformSpinner = this;
		boolean	fractional = isSuppressed();
		String	text = transformSpinner.findTextField(spinner).getText();
		Measure	value = null;

		switch (edit)
		{
		case TRANSLATE:
			value = Formats.parse(text, Quantity.LENGTH);
			break;
		case ROTATE:
			value = AngleUnit.DEGREE.parse(text, true);
			break;
		}
		if (value != null)
		{
			return value.doubleValue();
		}
		if (ObservableNode.getPool() == null)
		{
			setSuppressed(!fractional);
		}
		return null;
	}

	public static boolean isActive()
	{
		return !isSuppressed();
	}
	
	/**
	 * Returns without effect when the engine, selection or document is missing, when the edit mode
	 * is DEFAULT, when the mode matches none of the three axis strings, when the document refuses
	 * the edit, or when the field text does not parse.
	 */
	public void applyStep(int count)
	{
		Engine 	engine = controller.getEngine();

		if (engine == null) return;

		Selection	selection = Selection.getInstance();

		if (selection == null) return;

		ViewEditSession	session = ViewEditSession.getInstance();
		OpenDocument	document =  DrawingContext.current().getDocument();

		if (document == null) return;
		Log.logger.debug(STRINGS[47] + document.getName()); 
		Log.logger.debug(  STRINGS[4] + ((DrawingContext.getActiveItem()==null)?"":DrawingContext.getActiveItem().getName()));

		EditMode	edit = session.editMode;
		
		if (edit == EditMode.DEFAULT) return;

		OrthonormalFrame	space = engine.getFrame(); 

		Vector3	axis = null;

				// the mode strings are matched by hash code first, then by value
				switch (this.mode.hashCode())
				{
				case 1944420249:
					if (this.mode.equals(STRINGS[40]))
					{
						// Only this mode's axis is negated, so a positive count moves along the
						// frame's negative Z direction.
						axis = new Vector3(space.getZAxis());
						axis.negate();
					}
					break;
				case 1944420250:
					if (this.mode.equals(STRINGS[5]))
					{
						axis = new Vector3(space.getXAxis());
					}
					break;
				case 1944420251:
					if (this.mode.equals(STRINGS[13]))
					{
						axis = new Vector3(space.getYAxis());
					}
					break;
				default:
				}
				if (axis == null) return;

				if (!document.canApply(edit, null))
				{
					return;
				}

				Double value = parseValue(edit);
				if (value == null) return;

				if (edit == EditMode.ROTATE)
				{
					// Converts degrees to radians by multiplying with pi/180; for example, 90
					// becomes about 1.5708.
					value = value * 0.017453292519943295;
				}
				// The engine is prepared with the session reference before transforming; count
				// makes the amount negative for the decrease button, and the selection's transform
				// is committed afterwards.
				engine.prepareTransform(document, edit, session.reference);
				engine.transform(document, axis, value * count, selection);
				Engine.commit(document, selection.getTransform(), true);
	}		
}
