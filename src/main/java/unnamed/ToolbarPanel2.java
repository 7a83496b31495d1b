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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ToolbarPanel2 {
	ModeController controller;
	private JToolBar toolBar;
	private JRadioButton modeOneRadio = null;
	private JRadioButton modeTwoRadio = null;
	private JRadioButton modeThreeRadio = null;
	private JRadioButton modeFourRadio = null;
	private JRadioButton optionRadioA = null;
	private JRadioButton optionRadioB = null;
	private JRadioButton optionRadioC = null;
	private JRadioButton optionRadioD = null;
	private JRadioButton optionRadioE = null;
	private JRadioButton optionRadioF = null;
	private JButton copyButtonA = null;
	private JButton copyButtonB = null;
	private JButton actionButtonA = null;
	private JButton actionButtonB = null;
	private JButton actionButtonC = null;
	private JLabel statusLabel = null;
	private ProgressBar holder = new ProgressBar();
	private boolean built = false;
	private Clipboard clipboard = null;

	private static final String[] strings;

	private static String[] sharedStrings;

	public JToolBar getToolBar() {
		return toolBar;
	}

	public ToolbarPanel2(ModeController controller) {
		this.controller = controller;
		toolBar = buildToolBar();
	}

	private JToolBar buildToolBar() {
		/* Start adding master holder */
		JToolBar mainBar = new JToolBar(JToolBar.HORIZONTAL);
		mainBar.setFloatable(false);

		String[] addActionStrings = strings;

		/* Add strings and settings */
		String iconsPath = addActionStrings[63];
		int iconSize = 26;

		/* Start adding Mode holder */
		JToolBar jb = new JToolBar();
		jb.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		Messages addListenerObject = Messages.DEFAULT;
		String expectedApproach = iconsPath + addActionStrings[43];

		Messages addTextTooltip = new Messages(addActionStrings[4]);
		String resetAction = ButtonFactory.selectLabel(addActionStrings[27], addActionStrings[68], addActionStrings[3]);

		JRadioButton item = ButtonFactory.createRadioButton(addListenerObject, resetAction, expectedApproach, null, null, addTextTooltip, iconSize);
		item.addActionListener((l) -> applyMode());
		jb.add(item);
		modeOneRadio = item;

		addTextTooltip = new Messages(addActionStrings[66]);
		String string = ButtonFactory.selectLabel(addActionStrings[67], addActionStrings[22], addActionStrings[23]);

		item = ButtonFactory.createRadioButton(addListenerObject, string, expectedApproach, null, null, addTextTooltip, iconSize);
		item.addActionListener((l) -> applyMode());
		item.setDisabledIcon(IconLoader.loadIcon(expectedApproach, addActionStrings[58], iconSize));
		jb.add(item);
		modeTwoRadio = item;

		addTextTooltip = new Messages(addActionStrings[71]);
		string = ButtonFactory.selectLabel(addActionStrings[36], addActionStrings[31], addActionStrings[9]);

		item = ButtonFactory.createRadioButton(addListenerObject, string, expectedApproach, null, null, addTextTooltip, iconSize);
		item.addActionListener((l) -> applyMode());
		jb.add(item);
		modeThreeRadio = item;

		addTextTooltip = new Messages(addActionStrings[2]);
		string = ButtonFactory.selectLabel(addActionStrings[11], addActionStrings[35], addActionStrings[28]);

		item = ButtonFactory.createRadioButton(addListenerObject, string, expectedApproach, null, null, addTextTooltip, iconSize);
		item.addActionListener((l) -> applyMode());
		jb.add(item);
		modeFourRadio = item;

		/* Option buttons carry their own listeners */
		String addOverText = null;
		String addNewStringObject = addActionStrings[64];
		addTextTooltip = new Messages(addActionStrings[34]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, addNewStringObject, addNewStringObject, addNewStringObject, addNewStringObject, iconsPath, addOverText, new OptionActionA(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioA = item;
		optionRadioA.setSelected(true);

		String addNewStringOptionTwoObject = addActionStrings[38];
		String AddNewStringObject2 = addActionStrings[65];
		addTextTooltip = new Messages(addActionStrings[12]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, addNewStringOptionTwoObject, AddNewStringObject2, AddNewStringObject2, AddNewStringObject2, iconsPath, addOverText, new OptionActionB(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioB = item;
		optionRadioB.setSelected(true);

		String addNewOptionThree = addActionStrings[48];
		addTextTooltip = new Messages(addActionStrings[21]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, addNewOptionThree, addNewOptionThree, addNewOptionThree, addNewOptionThree, iconsPath, addOverText, new OptionActionC(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioC = item;
		optionRadioC.setSelected(true);

		String openStringOne, openStringTwo, openStringThree, onkit;
		openStringOne = addActionStrings[5];
		openStringTwo = addActionStrings[16];
		openStringThree = addActionStrings[37];
		onkit = addActionStrings[60];
		addTextTooltip = new Messages(addActionStrings[33]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, openStringOne, openStringTwo, openStringThree, onkit, iconsPath, addOverText, new OptionActionD(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioD = item;
		optionRadioD.setSelected(controller.isOptionDSelected());

		openStringOne = addActionStrings[41];
		addTextTooltip = new Messages(addActionStrings[14]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, openStringOne, openStringOne, openStringOne, openStringOne, iconsPath, addOverText, new OptionActionE(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioE = item;

		openStringOne = addActionStrings[52];
		addTextTooltip = new Messages(addActionStrings[17]);
		item = ButtonFactory.createActionRadioButton(addListenerObject, openStringOne, openStringOne, openStringOne, openStringOne, iconsPath, addOverText, new OptionActionF(this, ""), addTextTooltip, iconSize);
		jb.add(item);
		optionRadioF = item;

		/* ends mode toolbar group and copies to the master group in main toolbar */
		mainBar.add(jb);
		mainBar.addSeparator();

		/* Action button group */
		jb = new JToolBar();
		jb.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		jb.addSeparator();
		controller.getSession();

		openStringOne = addActionStrings[53];
		addTextTooltip = new Messages(addActionStrings[39]);
		JButton button = ButtonFactory.createButton(addListenerObject, openStringOne, openStringOne, openStringOne, openStringOne, iconsPath, addOverText, new ActionButtonListenerA(this, ""), addTextTooltip, iconSize);
		jb.add(button);
		jb.addSeparator();
		copyButtonA = button;
		copyButtonA.setDisabledIcon(IconLoader.loadIcon(iconsPath, addActionStrings[75], iconSize));

		openStringOne = addActionStrings[59];
		addTextTooltip = new Messages(addActionStrings[24]);
		button = ButtonFactory.createButton(addListenerObject, openStringOne, openStringOne, openStringOne, openStringOne, iconsPath, addOverText, new ActionButtonListenerB(this, ""), addTextTooltip, iconSize);
		jb.add(button);
		jb.addSeparator();
		copyButtonB = button;
		copyButtonB.setDisabledIcon(IconLoader.loadIcon(iconsPath, addActionStrings[13], iconSize));

		openStringOne = addActionStrings[45];
		openStringTwo = addActionStrings[7];
		openStringThree = addActionStrings[70];
		onkit = addActionStrings[72];
		addTextTooltip = new Messages(addActionStrings[30]);
		button = ButtonFactory.createButton(addListenerObject, openStringOne, openStringTwo, openStringThree, onkit, iconsPath, addOverText, new ActionButtonListenerC(this, ""), addTextTooltip, iconSize);
		jb.add(button);
		jb.addSeparator();
		actionButtonA = button;
		actionButtonA.setDisabledIcon(IconLoader.loadIcon(iconsPath, addActionStrings[29], iconSize));

		openStringOne = addActionStrings[8];
		openStringTwo = addActionStrings[57];
		openStringThree = addActionStrings[10];
		onkit = addActionStrings[18];
		addTextTooltip = new Messages(addActionStrings[49]);
		button = ButtonFactory.createButton(addListenerObject, openStringOne, openStringTwo, openStringThree, onkit, iconsPath, addOverText, new ActionButtonListenerD(this, ""), addTextTooltip, iconSize);
		jb.add(button);
		jb.addSeparator();
		actionButtonB = button;
		actionButtonB.setDisabledIcon(IconLoader.loadIcon(iconsPath, addActionStrings[42], iconSize));

		mainBar.add(jb);

		openStringOne = addActionStrings[15];
		addTextTooltip = new Messages(addActionStrings[73]);
		button = ButtonFactory.createButton(addListenerObject, openStringOne, openStringOne, openStringOne, openStringOne, iconsPath, addOverText, new ActionButtonListenerE(this, ""), addTextTooltip, iconSize);

		mainBar.add(Box.createHorizontalGlue());
		mainBar.add(button);
		actionButtonC = button;

		statusLabel = new JLabel(addActionStrings[46]);
		statusLabel.setFont(new Font(addActionStrings[19], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		this.addCopyMenu(statusLabel, Messages.get(addActionStrings[6], new Object[0]), true);
		mainBar.add(statusLabel);

		built = true;

		mainBar.invalidate();
		return mainBar;
	}

	/* Adds a popup menu item that copies the label text to the clipboard */
	private void addCopyMenu(JLabel label, final String string, final boolean truncateIssueText) {
		JPopupMenu pop = new JPopupMenu();
		attachPopupMenu(label, pop);

		JMenuItem popitem = new JMenuItem(string);
		popitem.addActionListener(event -> {
			String alltext = label.getText();

			/* Keep only the part between the separators */
			if (truncateIssueText) {
				String[] CopyMenuStrings = strings;
				if (alltext.contains(CopyMenuStrings[77])) {
					alltext = alltext.substring(alltext.indexOf(CopyMenuStrings[77]) + 1);
				}

				if (alltext.contains("")) {
					alltext = alltext.substring(0, alltext.indexOf(""));
				}
			}

			String textInClip = alltext.trim();
			StringSelection selectedText = new StringSelection(textInClip);
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selectedText, null);
		});
		pop.add(popitem);
	}

	/* Attaches the popup menu to the component's mouse events */
	private static void attachPopupMenu(Component comp, JPopupMenu pop2) {
		comp.addMouseListener(new PopupOpener(pop2));
	}

	/** Updates visibility, state and tooltips of the toolbar groups */
	public void refreshState() {
		String[] AddDocStatusOne = getSharedStrings();
		if (!built)
			return;
		boolean b = true;
		DocumentSession openDoc = controller.getSession();

		modeOneRadio.setVisible(b);
		modeTwoRadio.setVisible(b);
		modeThreeRadio.setVisible(b);
		modeFourRadio.setVisible(b);
		optionRadioA.setVisible(b);
		optionRadioB.setVisible(b);
		optionRadioC.setVisible(b);
		optionRadioD.setVisible(b);
		optionRadioE.setVisible(b);
		optionRadioF.setVisible(b);
		copyButtonA.setVisible(b);
		copyButtonB.setVisible(b);
		actionButtonA.setVisible(b);
		actionButtonC.setVisible(b);
		statusLabel.setVisible(b);

		if (openDoc == null)
			return;

		Vector3 angle = openDoc.getViewDirection();
		boolean isAngle = false;

		if (Math.abs(angle.y) == 1)
			isAngle = true;

		if (isAngle) {
			modeThreeRadio.setToolTipText(Messages.get(strings[76], new Object[0]));
			modeFourRadio.setToolTipText(Messages.get(strings[40], new Object[0]));
		}
		if (!isAngle || (AddDocStatusOne == null)) {
			modeThreeRadio.setToolTipText(Messages.get(strings[54], new Object[0]));
			modeFourRadio.setToolTipText(Messages.get(strings[69], new Object[0]));
		}

		int currentMode = controller.getSubMode();
		int AddnumberOfModesToday = controller.getMode();
		int Task = controller.getViewMode();

		boolean modeSelected = false;
		if (AddnumberOfModesToday == 1) {
			String threOneText = openDoc.getType();
			String[] mttpModeStringsTwo = strings;
			if (!threOneText.equals(mttpModeStringsTwo[32]) && !threOneText.equals(mttpModeStringsTwo[1])
					&& !threOneText.equals(mttpModeStringsTwo[61]) && !threOneText.equals(mttpModeStringsTwo[50])) {
				modeTwoRadio.setEnabled(true);
			} else {
				modeTwoRadio.setEnabled(false);
				if (currentMode != 1) {
					currentMode = 1;
					controller.setModes(AddnumberOfModesToday, currentMode, Task);

					if (AddDocStatusOne == null) {
						modeTwoRadio.setEnabled(true);
					}
				}
			}
			if (currentMode == 1) {
				modeOneRadio.setSelected(true);
			}
			if (currentMode != 1 || AddDocStatusOne == null) {
				modeTwoRadio.setSelected(true);
			}
			modeSelected = AddDocStatusOne != null;
		}

		if (!modeSelected) {
			if (Task == 2) {
				modeThreeRadio.setSelected(true);
				if (AddDocStatusOne == null) {
					modeFourRadio.setSelected(true);
				}
			} else {
				modeFourRadio.setSelected(true);
			}
		}

		boolean isSensitive = openDoc.isEditable();
		optionRadioA.setVisible(isSensitive);
		optionRadioB.setVisible(isSensitive);
		optionRadioC.setVisible(isSensitive);
		optionRadioD.setVisible(isSensitive);
		optionRadioE.setVisible(isSensitive);
		optionRadioF.setVisible(isSensitive);
		copyButtonB.setVisible(isSensitive);
		actionButtonA.setVisible(isSensitive);
		actionButtonC.setVisible(isSensitive);

		String AddDescription = openDoc.getName();
		String AddDescriptionTwo = openDoc.getName();

		String[] AddNewDescriptionStringsParameters = strings;

		if (AddDescriptionTwo.startsWith(AddNewDescriptionStringsParameters[51])) {
			AddDescription = AddNewDescriptionStringsParameters[20];
		}

		copyButtonB.setMinimumSize(new Dimension(50, 40));
		boolean isOnline = openDoc.hasFlag((byte) 2);
		if (!isOnline) {
			String[] addServerStringsPositionTwo = strings;

			copyButtonA.setEnabled(false);
			copyButtonA.setToolTipText(Messages.get(addServerStringsPositionTwo[44], new Object[0]));
			copyButtonB.setEnabled(false);
			copyButtonB.setToolTipText(Messages.get(addServerStringsPositionTwo[47], new Object[0]));

			statusLabel.setText(AddDescription + addServerStringsPositionTwo[26] + openDoc.getIdentifier() + Messages.get(addServerStringsPositionTwo[74], new Object[0]));

			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(addServerStringsPositionTwo[0], Font.ITALIC, 14));
			statusLabel.setForeground(Color.GRAY);
		}
		if (isOnline || AddDocStatusOne == null) {
			String[] addServerStringsPositionThree = strings;
			copyButtonA.setEnabled(true);
			copyButtonA.setToolTipText(Messages.get(addServerStringsPositionThree[25], new Object[0]));
			copyButtonB.setEnabled(true);
			copyButtonB.setToolTipText(Messages.get(addServerStringsPositionThree[55], new Object[0]));
			statusLabel.setText(AddDescription + addServerStringsPositionThree[77] + openDoc.getIdentifier());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(addServerStringsPositionThree[0], Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			copyButtonB.setMinimumSize(new Dimension(100, 40));
		}

		actionButtonA.setMinimumSize(new Dimension(50, 40));
		String threOneText = openDoc.getType();

		if (openDoc.hasFlag((byte) 2) && openDoc.isReady() && threOneText.equals(strings[62])) {
			String[] addThreOneTextLineStringsPositionOne = strings;
			actionButtonA.setEnabled(true);
			actionButtonA.setToolTipText(Messages.get(addThreOneTextLineStringsPositionOne[56], new Object[0]));
			actionButtonA.setMinimumSize(new Dimension(100, 40));
		}
	}

	/* Applies the mode chosen by the selected radio button */
	public void applyMode() {
		String[] stringsr = getSharedStrings();
		int newMode = 1;
		int numberOfModesToday = 1;
		int mttpModeStrings = 2;
		if (modeOneRadio.isSelected()) {
			newMode = 1;
			numberOfModesToday = 1;

			if (stringsr != null) {
				controller.setModes(newMode, numberOfModesToday, mttpModeStrings);
				refreshState();
				return;
			}
		}

		if (modeTwoRadio.isSelected()) {
			newMode = 1;
			numberOfModesToday = 2;

			if (stringsr != null) {
				controller.setModes(newMode, numberOfModesToday, mttpModeStrings);
				refreshState();
				return;
			}
		}

		if (modeThreeRadio.isSelected()) {
			newMode = 2;
			mttpModeStrings = 2;

			if (stringsr != null) {
				controller.setModes(newMode, numberOfModesToday, mttpModeStrings);
				refreshState();
				return;
			}
		}

		if (modeFourRadio.isSelected()) {
			newMode = 2;
			mttpModeStrings = 1;
		}

		controller.setModes(newMode, numberOfModesToday, mttpModeStrings);
		refreshState();
	}

	public static void setSharedStrings(String[] AddStaticStringsAtRunTime) {
		sharedStrings = AddStaticStringsAtRunTime;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	/* Decodes the string table used by this class */
	static {
		String[] StaticStringsObject = new String[78];
		String[] AddStaticStringsAtRunTime = new String[4];
		int StaticStringsCounter = 0;
		setSharedStrings(AddStaticStringsAtRunTime);
		String AddStringTo2 = "";
		int AddStringToLen = "".length();
		char StaticStringsCalculation = '\u0006';
		int position = -1;
		int StaticStringStartIO = 90;
		boolean lastPart = false;

		while (true) {
			position++;
			String AddStringTo = AddStringTo2.substring(position, position + StaticStringsCalculation);
			char[] wordToBuildToUpUtf8WordLetters = AddStringTo.toCharArray();
			int letterIndex = 0;
			do {
				int mask;
				switch (letterIndex % 7) {
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 22;
					break;
				case 2:
					mask = 2;
					break;
				case 3:
					mask = 14;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 43;
					break;
				}
				wordToBuildToUpUtf8WordLetters[letterIndex] = (char) (wordToBuildToUpUtf8WordLetters[letterIndex] ^ (StaticStringStartIO ^ mask));
				letterIndex++;
			} while (letterIndex < wordToBuildToUpUtf8WordLetters.length);

			StaticStringsObject[StaticStringsCounter++] = new String(wordToBuildToUpUtf8WordLetters).intern();
			if ((position += StaticStringsCalculation) < AddStringToLen) {
				StaticStringsCalculation = AddStringTo2.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			AddStringTo2 = "";
			AddStringToLen = "".length();
			StaticStringsCalculation = '\u001e';
			position = -1;
			StaticStringStartIO = 103;
			lastPart = true;
		}
		strings = StaticStringsObject;
	}
}
