/*
 * Provides a row of three toggle buttons, each paired with a read-only text field, plus a button
 * that opens a modal ProgressDialog and a combo box of UnitSystem items. Toggle state is shared
 * with the ViewEditSession singleton: onToggleChanged writes the clicked toggle's state into it,
 * and refresh copies its state back onto the buttons. At most two toggles can be on at once,
 * because a toggle is disabled whenever the other two are both selected. A selected toggle's field
 * gets a bold font and a 2-pixel red, green or blue border. Both handlers do nothing while context
 * is null, and setupCombo must run before the combo has a listener or items.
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

public class ToggleFieldPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] STRINGS = unpackStrings();
	private static final Color colorRed = Color.RED;
	private static final Color colorGreen = Color.GREEN;
	private static final Color colorBlue = Color.BLUE;
	private static final Color colorGray = Color.GRAY;
	/**
	 * The 1-pixel gray outline that every field has while its toggle is off.
	 */
	private static final Border matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1,
			colorGray);
	private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	private static final Font plainFont = new Font(STRINGS[30], Font.PLAIN, 11);
	private static final Font boldFont = new Font(STRINGS[14], Font.BOLD, 11);
	private DesktopHost context = null;
	/**
	 * Read from SettingsHolder when the instance is created; setController can replace it later.
	 */
	private ProcessingOptions controller = SettingsHolder.getSettings();
	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	JComboBox<UnitSystem> profileCombo;
	private JButton dialogButton;
	private JPanel rowPanel;
	private JTextField firstField;
	private JTextField secondField;
	private JTextField thirdField;
	private JPanel fieldPanel;
	/**
	 * Holds a reference only while showDialog is inside open(), so reloadProfiles can refresh a
	 * dialog that is showing.
	 */
	private ProgressDialog dialog;

	// Decodes the packed string table; every part after the first is preceded by its length
	private static String[] unpackStrings() {
		String[] table = new String[35];
		int count = unpack("", '\n', 121, table, 0);
		unpack("", 'K', 39, table, count);
		return table;
	}

	private static int unpack(String packed, int firstLength, int xorKey, String[] table, int count) {
		int length = firstLength;
		int position = 0;
		while (true) {
			table[count++] = decode(packed.substring(position, position + length), xorKey);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decode(String part, int xorKey) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (xorKey ^ keyAt(index % 7)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int keyAt(int position) {
		switch (position) {
		case 0:
			return 11;
		case 1:
			return 101;
		case 2:
			return 90;
		case 3:
			return 46;
		case 4:
			return 4;
		case 5:
			return 38;
		default:
			return 78;
		}
	}

	public ProcessingOptions getController() {
		return this.controller;
	}

	public void setController(ProcessingOptions controller) {
		this.controller = controller;
	}

	public JToggleButton getFirstToggle() {
		return this.firstToggle;
	}

	public JToggleButton getSecondToggle() {
		return this.secondToggle;
	}

	public JToggleButton getThirdToggle() {
		return this.thirdToggle;
	}

	public void setContext(DesktopHost context) {
		this.context = context;
	}

	public JTextField getFirstField() {
		return this.firstField;
	}

	public JTextField getSecondField() {
		return this.secondField;
	}

	public JTextField getThirdField() {
		return this.thirdField;
	}

	/**
	 * Has no effect while the button is disabled, so the at-most-two rule still holds when
	 * toggling from code.
	 */
	public void toggleFirst() {
		if (this.firstToggle.isEnabled()) {
			this.firstToggle.setSelected(!this.firstToggle.isSelected());
		}
	}

	public void toggleSecond() {
		if (this.secondToggle.isEnabled()) {
			this.secondToggle.setSelected(!this.secondToggle.isSelected());
		}
	}

	public void toggleThird() {
		if (thirdToggle.isEnabled()) {
			thirdToggle.setSelected(!thirdToggle.isSelected());
		}
	}

	public void setFirstText(String text) {
		this.firstToggle.setText(text);
	}

	public void setSecondText(String text) {
		this.secondToggle.setText(text);
	}

	public void setThirdText(String text) {
		this.thirdToggle.setText(text);
	}

	/**
	 * All construction happens inside one try block, so an exception is only logged. Components
	 * after the failing step stay null, and later calls that use them would fail.
	 */
	public ToggleFieldPanel(DesktopHost context) {
		this.context = context;

		try {
			setLayout(new MigLayout(STRINGS[25], STRINGS[2], STRINGS[10]));
			setPreferredSize(new Dimension(465, 48));

			this.fieldPanel = new JPanel();

			this.fieldPanel.setLayout(new MigLayout(STRINGS[20], STRINGS[33], STRINGS[24]));

			// All three toggles share this resource string and differ only in their lists and
			// message keys.
			String toggleResource = STRINGS[32];
			List firstList = ButtonFactory.createList(STRINGS[15], STRINGS[23]);
			this.firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, firstList, toggleResource,
					new Messages(STRINGS[5], ""), 20, true);
			// Listeners pass the source button so onToggleChanged can tell which toggle changed.
			this.firstToggle.addActionListener(e -> onToggleChanged(this.firstToggle));
			this.fieldPanel.add(this.firstToggle, STRINGS[31]);

			List secondList = ButtonFactory.createList(STRINGS[27], STRINGS[34]);

			this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, secondList, toggleResource,
					new Messages(STRINGS[7], ""), 20, true);
			this.secondToggle
					.addActionListener(e -> onToggleChanged(this.secondToggle));
			this.fieldPanel.add(this.secondToggle, STRINGS[18]);

			List thirdList = ButtonFactory.createList(STRINGS[8], STRINGS[11]);
			this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, thirdList, toggleResource,
					new Messages(STRINGS[7], ""), 20, true);
			this.thirdToggle
					.addActionListener(e -> onToggleChanged(this.thirdToggle));
			this.fieldPanel.add(this.thirdToggle, STRINGS[13]);

			this.rowPanel = new JPanel();
			add(this.rowPanel, STRINGS[6]);

			this.rowPanel.setLayout(new MigLayout("", STRINGS[16], STRINGS[9]));

			String toggleIcon = STRINGS[3];
			this.dialogButton = new JButton();
			this.dialogButton.addActionListener(e -> showDialog());
			this.dialogButton.setIcon(IconLoader.getIcon(toggleIcon, STRINGS[0], 20));
			this.dialogButton.setSelectedIcon(IconLoader.getIcon(toggleIcon, STRINGS[26], 20));
			this.dialogButton.setRolloverIcon(IconLoader.getIcon(toggleIcon, STRINGS[29], 20));
			this.rowPanel.add(this.dialogButton, STRINGS[22]);

			this.profileCombo = new JComboBox<UnitSystem>();
			this.profileCombo.setEditable(false);
			this.rowPanel.add(this.profileCombo, STRINGS[1]);
			this.profileCombo.setRenderer(new ItemRenderer());

			String fieldText = STRINGS[21];
			this.firstField = new JTextField(fieldText);
			styleField(this.firstField);
			this.fieldPanel.add(this.firstField, STRINGS[4]);

			this.secondField = new JTextField(fieldText);
			styleField(this.secondField);
			this.fieldPanel.add(this.secondField, STRINGS[17]);

			this.thirdField = new JTextField(fieldText);
			styleField(this.thirdField);
			this.fieldPanel.add(this.thirdField, STRINGS[19]);

			// The fields are read-only for the user, so their text can only change through the
			// getters.
			this.firstField.setEditable(false);
			this.secondField.setEditable(false);
			this.thirdField.setEditable(false);
			add(this.fieldPanel, STRINGS[12]);
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * The dialog is built with the host window as its parent, and the true argument makes it
	 * modal. The field is cleared once open() returns, so reloadProfiles stops refreshing it.
	 */
	private void showDialog() {
		ParentWindow mainFrame = this.context.getView().getWindow();
		this.dialog = new ProgressDialog(mainFrame, Messages.format(STRINGS[28], new Object[0]),
				true);
		this.dialog.open();
		this.dialog = null;
	}

	/**
	 * Sets the unselected look: a plain font, right alignment, a 20-pixel top and 30-pixel right
	 * margin, and the same gray compound border that applyFieldStyle restores when a toggle turns
	 * off.
	 */
	private void styleField(JTextField field) {
		field.setFont(plainFont);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
	}

	/**
	 * Copies session state onto the controls. A disabled session clears and disables all three
	 * toggles but leaves the field styles as they were. Otherwise each toggle stays enabled unless
	 * both others are selected; for example, with the first and second on, the third gets !true ||
	 * !true = false and is disabled, while the first stays enabled because the third is off.
	 */
	public void refresh() {
		if (this.context == null) {
			return;
		}

		ViewEditSession session = ViewEditSession.getInstance();
		if (session.isDisabled()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
		} else {
			this.firstToggle.setSelected(session.isFirstSelected());
			this.secondToggle.setSelected(session.isSecondSelected());
			this.thirdToggle.setSelected(session.isThirdSelected());
			applyFieldStyle(this.firstField, this.firstToggle.isSelected(), colorRed);
			applyFieldStyle(this.secondField, this.secondToggle.isSelected(), colorGreen);
			applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), colorBlue);
			this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
			this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
			this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
		}
	}

	/**
	 * Unlike refresh, a disabled session here also writes false for all three flags back into the
	 * session.
	 */
	private void onToggleChanged(JToggleButton toggleButton) {
		if (context == null) {
			return;
		}

		ViewEditSession session = ViewEditSession.getInstance();
		if (session.isDisabled()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
			session.setFirstSelected(false);
			session.setSecondSelected(false);
			session.setThirdSelected(false);
			return;
		}

		// Only the clicked toggle's session flag and field style change. The other two toggles
		// only have their enabled state recomputed under the at-most-two rule.
		if (toggleButton == this.firstToggle) {
			this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
			this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
			session.setFirstSelected(this.firstToggle.isSelected());
			applyFieldStyle(this.firstField, this.firstToggle.isSelected(), colorRed);
		}

		if (toggleButton == this.secondToggle) {
			this.thirdToggle.setEnabled(!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
			this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
			session.setSecondSelected(this.secondToggle.isSelected());
			applyFieldStyle(this.secondField, this.secondToggle.isSelected(), colorGreen);
		}

		if (toggleButton == this.thirdToggle) {
			this.firstToggle.setEnabled(!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
			this.secondToggle.setEnabled(!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());
			session.setThirdSelected(this.thirdToggle.isSelected());
			applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), colorBlue);
		}
	}

	/**
	 * A new 2-pixel matte border in the given color is built on each activation, while
	 * deactivation reuses the shared gray border.
	 */
	private void applyFieldStyle(JTextField field, boolean active, Color color) {
		if (active) {
			field.setFont(boldFont);
			field.setBorder(new CompoundBorder(emptyBorder, BorderFactory
					.createMatteBorder(2, 2, 2, 2, color)));
		} else {
			field.setFont(plainFont);
			field.setBorder(new CompoundBorder(emptyBorder, matteBorder));
		}
	}

	/**
	 * The argument is ignored. The listener is attached before the model is installed, so later
	 * selection changes in the combo reach ProfileSelectionListener.
	 */
	public void setupCombo(App unused) {
		this.profileCombo.addActionListener(new ProfileSelectionListener(this));

		UnitSystem[] items = Workspace.getUnitSystems(true);
		this.profileCombo.setModel(new DefaultComboBoxModel<>(items));
		this.profileCombo.setSelectedIndex(0);
	}

	/**
	 * Installing a new model drops the old selection, so after refreshing any dialog that is
	 * showing, the selection is restored from the workspace's current unit system.
	 */
	public void reloadProfiles() {
		UnitSystem[] items = Workspace.getUnitSystems(true);
		this.profileCombo.setModel(new DefaultComboBoxModel<>(items));
		if (this.dialog != null) {
			this.dialog.refresh();
		}
		selectMatchingProfile();
	}

	/**
	 * Scans from the top and selects the first item the current unit system matches.
	 * setSelectedIndex is only called when that index differs from the current one. For example,
	 * with index 0 selected and a match at index 2, it selects 2. With no match, the selection is
	 * left unchanged.
	 */
	public void selectMatchingProfile() {
		UnitSystem current = Workspace.getInstance().getCurrentUnitSystem();
		int selectedIndex = this.profileCombo.getSelectedIndex();
		int index = 0;

		while (index < this.profileCombo.getItemCount()) {
			UnitSystem item = this.profileCombo.getItemAt(index);
			if (current.matches(item)) {
				if (selectedIndex != index) {
					this.profileCombo.setSelectedIndex(index);
				}
				return;
			}

			++index;
		}
	}
}
