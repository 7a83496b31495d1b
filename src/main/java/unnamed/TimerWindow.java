/*
 * Builds an always-on-top window for choosing an interval: a slider for the amount, a slider for
 * the time unit, a status label that echoes the choice, a toolbar of six action buttons, and OK
 * and Cancel buttons that only hide the window. Each slider change is forwarded to the optional
 * TimerListener and rewritten into the status label through currentUnitLabel, which picks a
 * singular or plural label from the two slider values. Toolbar commands and icon paths are
 * resolved through the MainFrame passed in, which buildToolBar uses during construction. All fixed
 * text and MigLayout constraints come from the static string table, which is decoded once at class
 * load.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerWindow extends JFrame{

	TimerListener listener = null;					//told about changes of the interval and its unit
	MainFrame messages = null;						//resolves the toolbar commands and image paths
	
	private final JPanel contentPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();
	JButton toolButtonOne = null;
	JButton toolButtonTwo = null;
	private JButton toolButtonThree = null;
	JButton toolButtonFour = null;
	JButton toolButtonFive = null;
	private JButton spareButtonOne = null;
	private JButton spareButtonTwo = null;
	private JButton toolButtonSix = null;
	/**
	 * These hold the same table entries that the value listener places around the interval; both
	 * listeners read the table directly rather than these fields.
	 */
	final String labelPrefix;
	final String labelSuffix;
	private JLabel statusLabel;
	private LabeledSlider unitSelector;
	private LabeledSlider valueSelector;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new TimerWindowLauncher());
	}

	/**
	 * Create the window.
	 * @param listener TimerListener
	 * @param messages MainFrame
	 * @param tipString window title
	 */
	public TimerWindow(final TimerListener listener, MainFrame messages, String tipString) {
		labelPrefix = strings[14];
		labelSuffix = strings[47];
		this.listener = listener;
		this.messages = messages;
		setAlwaysOnTop(true);
		setTitle(tipString);
		// Closing the window disposes only this window; OK and Cancel merely hide it, so its
		// slider state survives for the next showing.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[41], strings[17]));
		
		{
			JPanel valuePanel = new JPanel();
			contentPanel.add(valuePanel, strings[22]);
			valuePanel.setLayout(new MigLayout("", strings[10], strings[8]));
			{


		        // buildToolBar dereferences messages, so that field must be assigned before this
		        // call runs.
		        JToolBar toolBar = buildToolBar();
		        toolBarPanel.add(toolBar);
		        contentPanel.add(toolBarPanel, strings[12]);
			}
			{
				{
        			// Unit names follow the enum's declaration order, so a slider index maps
        			// straight back through selectionList[index] in the unit listener and matches
        			// the 0 to 4 cases in currentUnitLabel.
        			TimeUnit[] selectionList = TimeUnit.values();
        			String[] valueItemList = new String[selectionList.length];
        			for (int i = 0; i < valueItemList.length; i++) {
        				valueItemList[i] = selectionList[i].name();
        			}
					{
						valueSelector = new LabeledSlider(strings[25], 1, 60, 1);
						// This listener reads unitSelector and statusLabel, which are created
						// further down, so it relies on no change event firing before they exist.
						valueSelector.addItemListener(e -> {
			                // display the new value in the status line
							int value = valueSelector.getValue();
							if (this.listener != null) this.listener.intervalChanged(value);
							// When the unit index is 0, the value is shown divided by 1000 as a
							// double, so 250 becomes 0.25; every other unit shows the raw int.
							String intervalString = strings[14] + (unitSelector.getValue() == 0 ? (double) value / 1000 : value) + " " + currentUnitLabel() + " " + strings[47];
							statusLabel.setText(intervalString);
						});
						contentPanel.add(valueSelector, strings[39]);
					}
					{
						unitSelector = new LabeledSlider(strings[11], valueItemList, TimeUnit.SECONDS.ordinal());
						// The listener is told the starting unit so that its state matches the
						// preselected slider before any user change.
						if (this.listener != null) this.listener.unitChanged(TimeUnit.SECONDS);
						unitSelector.addItemListener(e -> {
	        				String lang = MeasuringProjectStore.current();
							// Get the user's selection.
						    TimeUnit timeUnit = selectionList[unitSelector.getValue()];
						    // Resetting to 1 keeps the value within every unit's new maximum; for
						    // example, a value of 500 would exceed the hours limit of 24.
						    valueSelector.setValue(1);								//reset the duration
						    // Each unit gets its own upper bound. When lang is null the block ends
						    // after the first match; otherwise the remaining checks still run, but
						    // they compare against other constants, so at most one setMaximum
						    // applies.
						    limits: {
							    if (timeUnit == TimeUnit.MILLISECONDS) 
							    {valueSelector.setMaximum(1000);	if (lang == null) break limits;}
							    if (timeUnit == TimeUnit.SECONDS || timeUnit == TimeUnit.MINUTES) 
							    {valueSelector.setMaximum(60);	if (lang == null) break limits;}
							    if (timeUnit == TimeUnit.HOURS) 
							    {valueSelector.setMaximum(24);	if (lang == null) break limits;}
							    if (timeUnit == TimeUnit.DAY) 
							    {valueSelector.setMaximum(31);}
						    }
							if (this.listener != null) this.listener.unitChanged(timeUnit);
							// Same display rule as the value listener, but framed by a different
							// pair of table entries.
							String notificationString = strings[1] + (unitSelector.getValue() == 0 ? (double) valueSelector.getValue() / 1000 : valueSelector.getValue()) + " " + currentUnitLabel() + " " + strings[43];
							statusLabel.setText(notificationString);
						});
						contentPanel.add(unitSelector, strings[31]);
					}
				}
			}
			{
				String intervalString = strings[15];
				statusLabel = new JLabel(intervalString);
				contentPanel.add(statusLabel, strings[19]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[3]);
			{
				JButton okButton = new JButton(strings[0]);
				okButton.setActionCommand(strings[29]);
				// Nothing is applied here, because the listener was already told of each change as
				// it happened.
				okButton.addActionListener(e -> {
			                setVisible(false);
				});
				buttonPane.add(okButton);
				// Pressing Enter in the window triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[48]);
				cancelButton.setActionCommand(strings[4]);
				// Cancel also just hides the window; changes already reported to the listener stay
				// in effect.
				cancelButton.addActionListener(e -> {
					setVisible(false);
				});
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * Each of the six blocks repeats the same steps: derive the action command through
	 * messages.lastSegment, the icon path through messages.joinPath, and a tooltip from a table
	 * entry. ButtonFactory then builds a button 32 wide whose action object is bound to this
	 * window.
	 */
	private JToolBar buildToolBar() {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        String actionLabel = "", actionTitle = "";
        int menuWidth = 32;
		{
	        String actionCommand = messages.lastSegment(strings[33]);
	        String imageName = messages.joinPath(strings[20]);
			actionTitle = strings[2];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonOne = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new FirstToolAction(this, ""), actionTip, menuWidth);
	        toolButtonOne.setSelected(false);
	        toolBar.add(toolButtonOne);
		}

        {
	        String actionCommand = messages.lastSegment(strings[32]);
	        String imageName = messages.joinPath(strings[23]);
			actionTitle = strings[36];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonTwo = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new SecondToolAction(this, ""), actionTip, menuWidth);
	        toolButtonTwo.setSelected(false);
	        toolBar.add(toolButtonTwo);
        }
        {
	        String actionCommand = messages.lastSegment(strings[46]);
	        String imageName = messages.joinPath(strings[44]);
			actionTitle = strings[13];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonThree = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new ThirdToolAction(this, ""), actionTip, menuWidth);
	        toolButtonThree.setSelected(false);
	        toolBar.add(toolButtonThree);
        }
        {
	        String actionCommand = messages.lastSegment(strings[35]);
	        String imageName = messages.joinPath(strings[34]);
			actionTitle = strings[30];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonFour = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new FourthToolAction(this, ""), actionTip, menuWidth);
	        toolButtonFour.setSelected(false);
	        toolBar.add(toolButtonFour);
        }

		{
	        String actionCommand = messages.lastSegment(strings[42]);
	        String imageName = messages.joinPath(strings[24]);
			actionTitle = strings[45];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonFive = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new FifthToolAction(this, ""), actionTip, menuWidth);
	        // The fifth button is the only one that starts selected.
	        toolButtonFive.setSelected(true);
	        toolBar.add(toolButtonFive);
		}
        {
	        String actionCommand = messages.lastSegment(strings[9]);
	        String imageName = messages.joinPath(strings[16]);
			actionTitle = strings[21];
	        Messages actionTip = new Messages(actionTitle);
	        toolButtonSix = ButtonFactory.createButton(null, actionCommand, actionCommand, actionCommand, actionCommand, imageName, null, new SixthToolAction(this, ""), actionTip, menuWidth);
	        toolButtonSix.setSelected(false);
	        toolBar.add(toolButtonSix);
        }
        return(toolBar);
    }
	
    //Given a selection of a unit of time or calendar time, return an appropriate label
	public String currentUnitLabel() {
		// The unit index picks a pair of labels, and the value picks the singular one only when it
		// is exactly 1: unit 2 with value 1 gives strings[28], with value 5 strings[27]. The
		// indices are distinct, so at most one branch assigns, and an index outside 0 to 4 returns
		// an empty string. A non-null lang only keeps the later checks running and gives the same
		// result.
		String lang = MeasuringProjectStore.current();
		String effectiveSelectionLabel = "";

		//Identify the units label
		if (unitSelector.getValue() == 0) {
			effectiveSelectionLabel = valueSelector.getValue()==1?strings[6]:strings[37];
			if (lang == null) return(effectiveSelectionLabel);
		}
		if (unitSelector.getValue() == 1) {
			effectiveSelectionLabel = valueSelector.getValue()==1?strings[40]:strings[26];
			if (lang == null) return(effectiveSelectionLabel);
		}
		if (unitSelector.getValue() == 2) {
			effectiveSelectionLabel = valueSelector.getValue()==1?strings[28]:strings[27];
			if (lang == null) return(effectiveSelectionLabel);
		}
		if (unitSelector.getValue() == 3) {
			effectiveSelectionLabel = valueSelector.getValue()==1?strings[38]:strings[18];
			if (lang == null) return(effectiveSelectionLabel);
		}
		if (unitSelector.getValue() == 4) {
			effectiveSelectionLabel = valueSelector.getValue()==1?strings[7]:strings[5];
		}

		//return an appropriate label for the value
		return(effectiveSelectionLabel);
	}

	private static final String[] strings;
	// decodes the string table: two encoded blocks of length-prefixed segments
	static {
		// 49 entries filled from two blocks in order, with the same walk as MessageWindow's table
		// but different masks, starting lengths and keys.
		String[] decodedStrings = new String[49];
		int stringsIndex = 0;
		String encodedData = "";
		int dataLength = "".length();
		int segmentLength = 2;
		int position = -1;
		int key = 1;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encodedData.substring(position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 15;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 73;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 115;
						break;
					default:
						mask = 108;
						break;
				}
				// For example, with key 1 at index 0 the factor is 1 ^ 15 = 14.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			} while (++k < chars.length);
			decodedStrings[stringsIndex++] = new String(chars).intern();
			// The char right after each segment gives the next segment's length.
			if ((position += segmentLength) < dataLength) {
				segmentLength = encodedData.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Moves to the second block with first length 12 and key 23; the flag ends the loop
			// after that block.
			encodedData = "";
			dataLength = "".length();
			segmentLength = 12;
			position = -1;
			key = 23;
			secondBlock = true;
		}
		strings = decodedStrings;
	}
}
