/*
 * Builds a Swing toolbar that drives a ModeController, and keeps its buttons and status label in
 * step with the controller's current selection. The constructor builds every widget once and keeps
 * each one in a field. updateButtons then reads the controller's selection and options, plus the
 * static shared value, to set each widget's visibility, enabled state, selection, tooltips and
 * status text. The mode buttons call applyMode, which writes mode and options into the controller,
 * refreshes it and then calls updateButtons. All resource names, message keys and font names are
 * looked up in a static string table that the class initializer fills.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class ToolBarPanel
{
	/**
	 * Source of the current selection and options, and target of every mode change; buildToolBar
	 * already queries it, so it must be usable when the constructor runs.
	 */
	ModeController controller;	
	private JToolBar toolBar;
	private JRadioButton firstModeButton = null;
	private JRadioButton secondModeButton = null;
	private JRadioButton thirdModeButton = null;
	private JRadioButton fourthModeButton = null;
	
	private JRadioButton firstOptionButton = null;
	private JRadioButton secondOptionButton = null;
	private JRadioButton thirdOptionButton = null;
	private JRadioButton fourthOptionButton = null;
	private JRadioButton fifthOptionButton = null;
	private JRadioButton sixthOptionButton = null;
	
	private JButton firstActionButton = null;
	private JButton secondActionButton = null;
	private JButton thirdActionButton = null;
	private JButton fourthActionButton = null;
	private JButton fifthActionButton = null;
	
	private JLabel statusLabel = null;
	private OptionList presenter = new OptionList();
	/**
	 * Set only at the very end of buildToolBar. updateButtons returns early while it is false, so
	 * it never touches widget fields that are still null.
	 */
	private boolean built=false;
		
	private Clipboard clipboard = null;
	
	/**
	 * Shared by every instance. updateButtons only tests it against null, and that choice switches
	 * several enable and selection rules.
	 */
	private static String sharedValue;
	/**
	 * Holds 81 entries. Every icon name, message key and font name in this class is an index into
	 * this table.
	 */
	private static final String[] strings;
	
	static
	{
		setSharedValue("");
		final String[] decoded = new String[81];
		// The second call starts writing at the count the first call returns, so segments from
		// both packed texts fill the array one after another.
		int count = decodeAll("", (char) 18, 24, decoded, 0);
		decodeAll("", (char) 7, 69, decoded, count);
		strings = decoded;
	}
	
	// Unpacks the length-prefixed segments of the packed text; the length of the first segment is passed separately
	private static int decodeAll(String packed, char firstLength, int salt, String[] target, int count)
	{
		// position always points at the start of the current segment. The length of each segment
		// after the first is read from the character just before it.
		int position = 0;
		int length = firstLength;
		while (true) {
			final char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// The key is the salt XORed with keyAt of the index within the segment, so the
				// 7-step key cycle restarts at 0 for every segment.
				chars[index] = (char) (chars[index] ^ (salt ^ keyAt(index)));
			} while (++index < chars.length);
			// Interned so that equal entries share one instance. count is advanced so the caller
			// learns the next free slot.
			target[count++] = new String(chars).intern();
			position += length;
			// The loop ends once a segment reaches the end of the text. Otherwise the next
			// character is a length: if it were 5 at position 18, the next segment would be
			// characters 19 to 23.
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}
	
	/**
	 * Cycles with period 7, so indexes 0, 7 and 14 all give the same key value.
	 */
	private static int keyAt(int index)
	{
		switch (index % 7) {
			case 0:
				return 43;
			case 1:
				return 15;
			case 2:
				return 33;
			case 3:
				return 87;
			case 4:
				return 99;
			case 5:
				return 92;
			default:
				return 74;
		}
	}
	
	public JToolBar getToolBar()
	{
		return toolBar;
	}
	
	
	/**
	 * The toolbar is built eagerly, and this calls isFourthOptionSelected and getSelection on the
	 * controller, so it must not be null.
	 */
	public ToolBarPanel(ModeController controller)
	{
		this.controller = controller;
		toolBar = buildToolBar();
	}
	
		/**
		 * Lays out a nested bar holding the four mode buttons and six option buttons, then a
		 * separator. After that comes a second nested bar of four command buttons, each followed
		 * by a separator. Glue then pushes the fifth command button and the status label to the
		 * right end.
		 */
		private JToolBar buildToolBar()
	{
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		// Used as the icon directory for every button built below.
		final String imageDirectory = strings[31]; 
		final Messages group = Messages.defaultGroup; 
		final int RESOLUTION = 26;  // resolution of button icons 
  
		final JToolBar modeLevel1 = new JToolBar();
		modeLevel1.setBorder(BorderFactory.createCompoundBorder(
												new EtchedBorder(),
												new EmptyBorder(0, 1, 0, 1)));

		{
			final String BASE_IMAGE = imageDirectory+strings[17];
			final JRadioButton trees = ButtonFactory.createModeButton(
				group,
				ButtonFactory.iconSet(strings[20],strings[21],strings[55]),
	        	BASE_IMAGE,
	            null,
	            null,           
				new Messages(strings[72]),
				RESOLUTION);
			// The secondary option is read from the controller when the button is clicked, not at
			// build time. Choosing primary option 1 therefore keeps whatever secondary option is
			// current.
			trees.addActionListener(
					(e) -> applyMode(
							1,
							1,
							controller.getSecondaryOption()));
			modeLevel1.add(trees);
			firstModeButton = trees;

			final JRadioButton horizontal = ButtonFactory.createModeButton(
				group,
				ButtonFactory.iconSet(strings[36],strings[4],strings[2]),
	        	BASE_IMAGE,
	            null, 
	            null,           
				new Messages(strings[49]),
				RESOLUTION);
			// Mode 1 with primary option 2. applyMode may still turn this into primary option 1
			// for certain selection kinds.
			horizontal.addActionListener(
					(e) -> applyMode(
									1,
									2,
									controller.getSecondaryOption()));

			// A disabled icon is needed because updateButtons can disable this button for some
			// selection kinds.
			horizontal.setDisabledIcon(IconLoader.load(BASE_IMAGE,strings[3],RESOLUTION));
			modeLevel1.add(horizontal);
			secondModeButton = horizontal;

			final JRadioButton top = ButtonFactory.createModeButton(
				group,
    	        ButtonFactory.iconSet(strings[78],strings[45],strings[64]),
    			BASE_IMAGE,
                null, 
                null,           
    			new Messages(strings[53]),
    			RESOLUTION);
			// Mode 2 keeps the current primary option and sets secondary option 2; the fourth
			// button below differs only in setting secondary option 1.
			top.addActionListener(
					(e) -> applyMode(
							2,
							controller.getPrimaryOption(),
							2));
			modeLevel1.add(top);
			thirdModeButton = top;

			final JRadioButton bottom = ButtonFactory.createModeButton(
				group,
				ButtonFactory.iconSet(strings[56],strings[9],strings[7]),
	        	BASE_IMAGE,
	            null, 
	            null,           
				new Messages(strings[66]),
				RESOLUTION);
			bottom.addActionListener(
					(e) -> applyMode(
							2,
							controller.getPrimaryOption(),
							1));
			modeLevel1.add(bottom);
			fourthModeButton = bottom;

		}

		{
			final String BASE_IMAGE = strings[60];
			final JRadioButton pyramide = ButtonFactory.createRadioButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
	        	null,
	            new FirstOptionAction(this,""), 
				new Messages(strings[43]),
				RESOLUTION);
			modeLevel1.add(pyramide);
			firstOptionButton = pyramide;
			pyramide.setSelected(true);

		}
		{
			final String BASE_IMAGE = strings[15];
			final JRadioButton threeColul = ButtonFactory.createRadioButton(
				group,
				strings[10],
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
	        	null,
	            new SecondOptionAction(this,""), 
				new Messages(strings[38]),
				RESOLUTION);
			modeLevel1.add(threeColul);
			secondOptionButton = threeColul;
			secondOptionButton.setSelected(true);
		}
		{
			final String BASE_IMAGE = strings[37];
			final JRadioButton fourColArrowsRight = ButtonFactory.createRadioButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
	        	null,
	            new ThirdOptionAction(this,""), 
				new Messages(strings[28]),
				RESOLUTION);
			modeLevel1.add(fourColArrowsRight);
			thirdOptionButton = fourColArrowsRight;
			thirdOptionButton.setSelected(true);
		}
		{
			final JRadioButton fourColNweb = ButtonFactory.createRadioButton(
				group,
				strings[58], 
				strings[14], 
				strings[68], 
				strings[0],  
				imageDirectory,
	            null,
	            new FourthOptionAction(this,""), 
				new Messages(strings[41]),
				RESOLUTION);
			modeLevel1.add(fourColNweb);
			fourthOptionButton = fourColNweb;
			// Initial selection comes from the controller, unlike the three option buttons above,
			// which start selected.
			fourthOptionButton.setSelected(controller.isFourthOptionSelected());
		}
		{
			final String BASE_IMAGE = strings[71];
			final JRadioButton fiveCol = ButtonFactory.createRadioButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
	        	null,
	            new FifthOptionAction(this,""),
				new Messages(strings[39]),
				RESOLUTION);
			modeLevel1.add(fiveCol);
			fifthOptionButton = fiveCol;
		}
		{
			final String BASE_IMAGE = strings[8];
			final JRadioButton six = ButtonFactory.createRadioButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
	        	null,
	            new SixthOptionAction(this,""), 
				new Messages(strings[46]),
				RESOLUTION);
			modeLevel1.add(six);
			sixthOptionButton = six;
		}
		toolBar.add(modeLevel1);
		toolBar.addSeparator();
		
		
		final JToolBar modeLevel3 = new JToolBar();
		{
			modeLevel3.setBorder(BorderFactory.createCompoundBorder(
					new EtchedBorder(),
					new EmptyBorder(0, 1, 0, 1)));
		}
		
		modeLevel3.addSeparator();
		{	
			controller.getSelection();
			final String BASE_IMAGE = strings[23];
			final JButton first = ButtonFactory.createButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
				null,
	            new FirstCommandAction(this,""), 
				new Messages(strings[32]),
				RESOLUTION);
			// The enabled state comes from the feature flag at build time. Once a selection
			// exists, updateButtons overrides it for command buttons one to four.
			first.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
			modeLevel3.add(first);
			modeLevel3.addSeparator();
			firstActionButton = first;
			// Shown whenever updateButtons disables this button because the selection lacks flag 2
			// and the shared value is non-null.
			firstActionButton.setDisabledIcon(IconLoader.load(imageDirectory, strings[12],RESOLUTION));
		}
		
		{
			final String BASE_IMAGE = strings[18];
			final JButton second = ButtonFactory.createButton(
				group,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				BASE_IMAGE,
				imageDirectory,
				null,
	            new SecondCommandAction(this,""),
				new Messages(strings[51]),
				RESOLUTION);
			second.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
			modeLevel3.add(second);
			modeLevel3.addSeparator();
			secondActionButton = second;
			secondActionButton.setDisabledIcon(IconLoader.load(imageDirectory, strings[44],RESOLUTION));
		}
	
		{
			final JButton third = ButtonFactory.createButton(
					group,
					strings[69],
					strings[26],
					strings[48],
					strings[13],
			        imageDirectory,
		            null,
		            new ThirdCommandAction(this,""),
					new Messages(strings[76]),
					RESOLUTION);
			third.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
			modeLevel3.add(third);
			modeLevel3.addSeparator();
			thirdActionButton = third;
			thirdActionButton.setDisabledIcon(IconLoader.load(imageDirectory, strings[70], RESOLUTION));
		}
		{
			final JButton fourth = ButtonFactory.createButton(
					group,
					strings[22],
					strings[5],
					strings[19],
					strings[50],
			        imageDirectory,
		            null,
		            new FourthCommandAction(this,""), 
					new Messages(strings[24]),
					RESOLUTION);
			fourth.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
			modeLevel3.add(fourth);
			modeLevel3.addSeparator();
			fourthActionButton = fourth;
			fourthActionButton.setDisabledIcon(IconLoader.load(imageDirectory, strings[63], RESOLUTION));
		}
		
		toolBar.add(modeLevel3);
		{
			final String BASE_IMAGE = strings[11];
			final JButton fifth = ButtonFactory.createButton(
					group,
					BASE_IMAGE,
					BASE_IMAGE,
					BASE_IMAGE,
					BASE_IMAGE,
			        imageDirectory,
					null,
			        new FifthCommandAction(this,""), 
					new Messages(strings[74]),
					RESOLUTION);
			
			// The glue takes all spare width, so the fifth button and the status label sit at the
			// right edge.
			toolBar.add(Box.createHorizontalGlue());
			toolBar.add(fifth);
			fifthActionButton = fifth;
		}
		// Placeholder text; updateButtons rewrites text, font and colour once a selection exists.
		statusLabel = new JLabel(strings[25]);
		statusLabel.setFont(new Font(strings[40], Font.BOLD, 14));
		{
			final EmptyBorder insets = new EmptyBorder(5, 20, 5, 10);
			statusLabel.setBorder(insets);
		}
/****************************************************************************
 *  popup menu for copying the label text to the clipboard
 ***************************************************************************/

		addLabelPopup(statusLabel, Messages.getString(strings[34], new Object[0]), true);
		toolBar.add(statusLabel);
		built = true;
		toolBar.invalidate();
		return toolBar;
	}
	
	/**
	 * The copy handler reads the label text when the menu item is clicked, so it always copies the
	 * current status.
	 */
	private void addLabelPopup(final JLabel label, final String menuItemText, final boolean isPath) {
		final JPopupMenu menu = new JPopupMenu();
		attachPopupMenu(label, menu);
		JMenuItem item;
		menu.add(item = new JMenuItem(menuItemText));
		item.addActionListener(event -> {
			String text = label.getText();
			if(isPath) {
				// Cuts away everything up to and including the first character of the first
				// strings[33] match; strings[33] is the same separator updateButtons puts between
				// name and path. If there is no match, indexOf gives -1 and the +1 keeps the whole
				// text.
				if (text.contains(strings[61])) {
					text = text.substring(text.indexOf(strings[33]) + 1);
				}
				if (text.contains("")) {
					text = text.substring(0, text.indexOf(""));
				}
			}
			// Trimming runs in both cases, so surrounding blanks never reach the clipboard.
			text = text.trim();
			final StringSelection selection = new StringSelection(text);
			// The system clipboard is fetched on every copy and set with no owner, so no
			// ownership-lost callback is sent.
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selection, null);
		});
	}

	/**
	 * Adds a mouse listener to the component that shows the popup menu.
	 * 
	 * @param pop
	 *            popup menu which shall be activated by this mouse listener
	 */
	private static void attachPopupMenu(final Component c,
			final JPopupMenu pop) {
		// The listener wraps the given menu; each call adds one more listener to the component.
		c.addMouseListener(new PopupMouseListener(pop));
	}
	
/******************************************************************************
 * 			Static elements 
 ******************************************************************************/
	
	public static void setSharedValue(String info){ToolBarPanel.sharedValue=info;}
	
	public static String getSharedValue(){return ToolBarPanel.sharedValue;}
	
	public void updateButtons()
	{
		String pinfo=ToolBarPanel.getSharedValue();
	    
	    // updateButtons can run before construction has finished, for example if the controller
	    // calls back early.
	    if(!built)
	    	return;
	    
	    boolean visibile = true;
	    ElementInfo info = controller.getSelection(); 
		// Everything is made visible first. Later steps hide option and command buttons
		// selectively, and with no selection everything stays visible.
		firstModeButton.setVisible(visibile);
		secondModeButton.setVisible(visibile);
		thirdModeButton.setVisible(visibile);
		fourthModeButton.setVisible(visibile);
		firstOptionButton.setVisible(visibile);
		secondOptionButton.setVisible(visibile);
		thirdOptionButton.setVisible(visibile);
		fourthOptionButton.setVisible(visibile);
		fifthOptionButton.setVisible(visibile);
		sixthOptionButton.setVisible(visibile);
		firstActionButton.setVisible(visibile);
		secondActionButton.setVisible(visibile);
		fourthActionButton.setVisible(visibile);
		thirdActionButton.setVisible(visibile);
		fifthActionButton.setVisible(visibile);
		statusLabel.setVisible(visibile);
		// With no selection, enabled states, tooltips and label text keep whatever values they had
		// last.
		if( info == null)
			return;
		// True when the axis y component is 1 or -1. The alternate tooltip pair is used only when
		// the shared value is also non-null.
		boolean rightHalf = (Math.abs(info.getAxis().y)==1);
		if(rightHalf && pinfo!=null) {
			thirdModeButton.setToolTipText(Messages.getString(strings[52], new Object[0]));
			fourthModeButton.setToolTipText(Messages.getString(strings[57], new Object[0]));
		} else {
			thirdModeButton.setToolTipText(Messages.getString(strings[67], new Object[0]));
			fourthModeButton.setToolTipText(Messages.getString(strings[62], new Object[0]));
		}
		// With primary option 1, the second mode button is disabled for four selection kinds, but
		// only while the shared value is non-null. The third and fourth buttons mirror the
		// secondary option only when the shared value is null.
		if(controller.getPrimaryOption()==1){
			String kind = info.getKind();
            if(kind.equals(strings[35])||
            		kind.equals(strings[77])||
    					kind.equals(strings[42])||
    							kind.equals(strings[29])){
			    secondModeButton.setEnabled(false);
		    	if(pinfo==null)
		    		secondModeButton.setEnabled(true);}
	    	else 
	    		secondModeButton.setEnabled(true);	    	
	    		
		    
		    
			// Inside this branch the primary option is 1, so these lines always select the first
			// button and deselect the second.
			firstModeButton.setSelected(controller.getPrimaryOption()==1);
			secondModeButton.setSelected(controller.getPrimaryOption()!=1);
			if(pinfo==null){
		    	thirdModeButton.setSelected(controller.getSecondaryOption()==2);
				fourthModeButton.setSelected(controller.getSecondaryOption()==1);}
		}else {
	    	// When the primary option is not 1, the third and fourth buttons always mirror the
	    	// secondary option, and the first and second are left as they were.
	    	thirdModeButton.setSelected(controller.getSecondaryOption()==2);
			fourthModeButton.setSelected(controller.getSecondaryOption()==1);
		}
		// Hides the six option buttons and command buttons two to five; the mode buttons and the
		// first command stay visible.
		boolean options=info.hasOptions();
		
		firstOptionButton.setVisible(options);
		secondOptionButton.setVisible(options);
		thirdOptionButton.setVisible(options);
		fourthOptionButton.setVisible(options);
		fifthOptionButton.setVisible(options);
		sixthOptionButton.setVisible(options);
		secondActionButton.setVisible(options);
		fourthActionButton.setVisible(options);
		thirdActionButton.setVisible(options);
		fifthActionButton.setVisible(options);
		
		
		String name= info.getName();
		String fullName = info.getName();
		
		// The displayed name is replaced by a fixed entry when the full name starts with
		// strings[47]; the path part is unchanged.
		if(fullName.startsWith(strings[47]))
			name=strings[79];
		
		secondActionButton.setMinimumSize(new Dimension(50,40));
		// Flag 2 on the selection, or a null shared value, enables commands one, two and four. It
		// also shows "name + separator + path" in bold black and widens the second button's
		// minimum to 100 by 40.
		if(info.hasFlag((byte) 2) || pinfo==null){
			secondActionButton.setEnabled(true);
			secondActionButton.setToolTipText(Messages.getString(strings[73], new Object[0]));       			
			fourthActionButton.setEnabled(true);
			statusLabel.setText(String.valueOf(name)+strings[33]+info.getPath()); 
			// The tooltip repeats the full text, so it stays readable when the label is cut short.
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[65], Font.BOLD, 14));	
			statusLabel.setForeground(Color.BLACK);
    		firstActionButton.setEnabled(true);
    		firstActionButton.setToolTipText(Messages.getString(strings[27], new Object[0]));
			secondActionButton.setMinimumSize(new Dimension(100,40));
		}
		else{
    		firstActionButton.setEnabled(false);
    		firstActionButton.setToolTipText(Messages.getString(strings[80], new Object[0]));         			    
			secondActionButton.setEnabled(false);
			secondActionButton.setToolTipText(Messages.getString(strings[75], new Object[0]));
			fourthActionButton.setEnabled(false);
			statusLabel.setText(String.valueOf(name)+strings[33]+info.getPath()+Messages.getString(strings[6], new Object[0])); 
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[65], Font.ITALIC, 14));		
			statusLabel.setForeground(Color.GRAY);
			
		}
		
		
		thirdActionButton.setMinimumSize(new Dimension(50,40));
		String kind=info.getKind();
		// The third command is enabled only with flag 2, a supported selection, kind strings[35]
		// and a non-null shared value. Its tooltip and wider minimum are set as soon as the first
		// three conditions hold, even when a null shared value then disables it.
		if(info.hasFlag((byte) 2)){
			if(info.isSupported() && kind.equals(strings[35])) {
				thirdActionButton.setEnabled(true);
				thirdActionButton.setToolTipText(Messages.getString(strings[16], new Object[0]));
				thirdActionButton.setMinimumSize(new Dimension(100,40));
				if(pinfo==null)
					thirdActionButton.setEnabled(false);
			}
			else thirdActionButton.setEnabled(false);
		}else thirdActionButton.setEnabled(false);
		return;
	}
	
	/**
	 * For mode 1, four selection kinds force primary option 1. A click on the second mode button
	 * calls applyMode(1, 2, s), which then stores 1 for such a kind.
	 */
	public void applyMode(int mode, int option1, int option2)
	{
		ElementInfo selection=controller.getSelection();

		if(selection!=null && mode==1)
		{
			String kind = selection.getKind();
			if(kind.equals(strings[59]) ||	kind.equals(strings[30]) || kind.equals(strings[1]) ||
					kind.equals(strings[54])){
				option1 = 1;
			}
		}
		
		// All three values are stored before refresh, and updateButtons runs last, so the buttons
		// reflect the controller after it has refreshed.
		controller.setMode(mode);
		controller.setPrimaryOption(option1);
		controller.setSecondaryOption(option2);
		controller.refresh();
		updateButtons();
	}	
	
}
