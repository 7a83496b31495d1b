package unnamed;

import annotations.Inject;
import annotations.NonNull;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/*
 * Panel of radio buttons with individual tags for activation
 */
public class RadioOptionPanel extends ToolbarBase {

	private static final long serialVersionUID = 1L;
	protected boolean locked = false;
	@Inject
	private ButtonGroup buttonGroup = null;

	/**
	 * A button representing the default option.
	 */
	private JRadioButton defaultButton;

	/**
	 * List of buttons in this panel.
	 */
	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<>();

	/**
	 * Keys, one for each corresponding button with the same index.
	 */
	@Deprecated
	private List<String> keys = new ArrayList<>();

	/**
	 * Mode codes, one for each corresponding button with the same index.
	 */
	@Deprecated
	private List<Integer> codes = new ArrayList<>();

	/**
	 * Tags, one for each corresponding button with the same index.
	 */
	@Deprecated
	private List<String> tags = new ArrayList<>();

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[62];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0015';
		int pos = -1;
		int key = 41;
		boolean lastBlock = false;
		// parts after the first are preceded by their length; each character is XOR-ed with the block key and a position salt
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int salt;
				switch (index % 7) {
				case 0:
					salt = 87;
					break;
				case 1:
					salt = 56;
					break;
				case 2:
					salt = 17;
					break;
				case 3:
					salt = 49;
					break;
				case 4:
					salt = 9;
					break;
				case 5:
					salt = 43;
					break;
				default:
					salt = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\t';
			pos = -1;
			key = 109;
			lastBlock = true;
		}
		STRINGS = decoded;
	}

	public String selectedValue = STRINGS[59];

	public boolean isLocked() {
		return locked;
	}

	RadioOptionPanel(DockContext ctx, int sz) {
		super(ctx, sz);
		locked = context().isReadOnly();
		init();

		setLayout(new RowLayout(FlowLayout.LEFT));
	}

	/**
	 * Initializes a RadioOptionPanel
	 */
	@Override
	public final boolean init() {
		boolean b = flagA();
		if (locked) {
			buttonGroup = new ButtonGroup();
		}

		context().fire(PovEvent.SET_ITEM_CREATE_MODE_CLASS, null);

		try {
			if (isLocked()) {
				Log.logger.info(STRINGS[25]);
				createComponents();
				if (b) {
					return true;
				}
			}

			buildButtons();
		} catch (Exception ex) {
			Log.logger.error(STRINGS[56]);
			Log.logger.error(ex.getLocalizedMessage());
		}

		return true;
	}

	/**
	 * Adds radio buttons to this options panel.
	 *
	 * @see #locked
	 */
	@Deprecated
	private void buildButtons() {
		boolean b = flagB();
		for (String str : (List<String>) Catalog.getDefinitions().get(STRINGS[38])) {
			String[] tokens = str.split("");
			if (tokens == null || tokens.length < 4 && !b) {
				continue;
			}
			String key = tokens[0].trim();
			String value = tokens[1].trim();
			String tooltip = tokens[2].trim();
			Messages messages = new Messages(null, tokens[3].trim());
			int opcode = -1;
			if (tokens.length >= 5) {
				try {
					opcode = Integer.parseInt(tokens[4].trim());
				} catch (Exception ex) {
					if (!b) {
						continue;
					}
				}
			}

			String tag = "";
			if (tokens.length >= 6) {
				tag = tokens[5].trim();
			}

			List<String> imgResources = ButtonFactory.list(tooltip, tooltip + STRINGS[19], tooltip + STRINGS[33]);
			JRadioButton item = ButtonFactory.createRadioButton(Messages.GROUP, imgResources, getStyle(), value, null, messages, getIconSet());
			item.addActionListener(actionListener);

			item.setSelected(value.equals(STRINGS[59]));
			buttons.add(item);
			keys.add(key);
			codes.add(opcode);
			tags.add(tag);

			// the button for mode 3425 is only added when the RFTAG feature is enabled
			if (opcode == 3425) {
				if (!Feature.RFTAG.isEnabled()) {
					continue;
				}

				add(item);
			} else {
				add(item);
			}
		}
	}

	/**
	 * Remove all buttons and reset the button group.
	 */
	@Override
	public void removeAll() {
		buttonGroup = new ButtonGroup();
		super.removeAll();
	}

	/**
	 * Creates the initial buttons depending on the {@linkplain #locked lock status}.
	 */
	private void createComponents() {
		createDefaultButton();
		selectDefault();

		addOptionA();
		addOptionB();
		addOptionC();
		addOptionD();
		addOptionE();
		addOptionF();
		addOptionG();
		addOptionH();
		addOptionI();
		addOptionJ();
		addOptionK();
		addOptionL();
		addOptionM();
		addOptionN();
		addOptionO();
		addOptionP();
		addOptionQ();
		addOptionR();
	}

	public void createDefaultButton() {
		defaultButton = addRadioButton(STRINGS[2], STRINGS[59], 0);
	}

	public void addOptionA() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[28], STRINGS[50], 3202);
	}

	public void addOptionB() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[31], STRINGS[29], 3204);
	}

	public void addOptionC() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[54], STRINGS[22], 3203);
	}

	public void addOptionD() {
		addRadioButton(STRINGS[20], STRINGS[53], 3201);
	}

	public void addOptionE() {
		addRadioButton(STRINGS[43], STRINGS[7], 3105, STRINGS[18]);
	}

	public void addOptionF() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[17], STRINGS[6], 3105);
	}

	public void addOptionG() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[13], STRINGS[51], 3105, STRINGS[55]);
	}

	public void addOptionH() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[26], STRINGS[48], 3105, STRINGS[57]);
	}

	public void addOptionI() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[39], STRINGS[4], 3306);
	}

	public void addOptionJ() {
		if (locked || !Feature.VolumeObjectCreation.isEnabled()) {
			return;
		}

		addRadioButton(STRINGS[16], STRINGS[0], 3430, STRINGS[36]);
	}
	
	public void addOptionK() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[60], STRINGS[30], 3430, STRINGS[58]);
	}

	public void addOptionL() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[44], STRINGS[47], 3430, STRINGS[61]);
	}
	
	public void addOptionM() {
		if (locked || !Feature.VolumeObjectCreation.isEnabled()) {
			return;
		}

		addRadioButton(STRINGS[12], STRINGS[9], 3408);
	}

	public void addOptionN() {
		if (locked) {
			return;
		}

		addRadioButton(STRINGS[49], STRINGS[34], 3424, STRINGS[14]);
	}

	public void addOptionO() {
		if (locked || !Feature.RFTAG.isEnabled()) {
			return;
		}

		addRadioButton(STRINGS[11], STRINGS[42], 3425, STRINGS[35]);
	}

	public void addOptionP() {
		addRadioButton(STRINGS[40], STRINGS[52], 1005);
	}

	public void addOptionQ() {
		if (locked || !context().hasSelection()) {
			return;
		}

		addRadioButton(STRINGS[46], STRINGS[45], 3408, STRINGS[24]);
	}

	public void addOptionR() {
		if (!context().hasSelection()) {
			return;
		}

		addRadioButton(STRINGS[3], STRINGS[21], 1002);
	}

	public void selectDefault() {
		defaultButton.setSelected(true);
	}

	/**
	 * Create a radio button and add it to the {@link #buttonGroup}.
	 *
	 * @param tooltip  image resource name prefix
	 * @param label    the button's action command
	 * @param mode     mode code passed to {@link #applyChoice(int, int, String)}
	 * @return the added button
	 */
	@NonNull
	public JRadioButton addRadioButton(@NonNull String tooltip, @NonNull String label, int mode) {
		return addRadioButton(tooltip, label, mode, null);
	}

	/**
	 * Create a radio button and add it to the {@link #buttonGroup}.
	 *
	 * @param tooltip  image resource name prefix
	 * @param label    the button's action command
	 * @param mode     mode code passed to {@link #applyChoice(int, int, String)}
	 * @param tag      tag passed to {@link #applyChoice(int, int, String)}, may be {@code null}
	 * @return the added button
	 */
	@NonNull
	public JRadioButton addRadioButton(@NonNull String tooltip, @NonNull String label, int mode, @Inject String tag) {
		Messages messages = new Messages(STRINGS[8] + label);

		List<String> imgResources = ButtonFactory.list(tooltip, tooltip + STRINGS[23], tooltip + STRINGS[32]);
		JRadioButton item = ButtonFactory.createRadioButton(Messages.GROUP, imgResources, getStyle(), label, null, messages, getIconSet());
		item.addActionListener((e) -> {
			Item activeItem = context().getActiveItem();
			applyChoice(activeItem != null ? activeItem.getIndex() : -1, mode, tag);
		});
		buttonGroup.add(item);
		add(item);

		return item;
	}

	/**
	 * Updates the visibility and enabled state of the buttons.
	 */
	@Override
	public boolean updateButtons() {
		flagA();
		if (locked) {
			resetButtons();
			return true;
		}

		for (JRadioButton item : buttons) {
			String cmd = item.getActionCommand();
			boolean visible = true;
			if (cmd.startsWith(STRINGS[15])) {
				visible = Feature.CloudSegmentation.isEnabled();
			}

			if (cmd.startsWith(STRINGS[27])) {
				visible = Feature.VolumeObjectCreation.isEnabled();
			}

			if (cmd.startsWith(STRINGS[41])) {
				visible = Feature.VolumeObjectCreation.isEnabled();
			}
			
			if (cmd.startsWith(STRINGS[10])) {
				visible = Feature.VolumeObjectCreation.isEnabled();
			}

			if (cmd.startsWith(STRINGS[37])) {
				visible = context().hasSelection();
			}

			if (cmd.startsWith(STRINGS[1])) {
				visible = context().hasSelection();
			}

			item.setVisible(visible);
			item.setEnabled(visible);
		}

		return true;
	}

	/**
	 * Selects the button with the given action command and applies its mode.
	 *
	 * @param key a button's action command
	 */
	@Deprecated
	public void setSelectedValue(String key) {
		flagB();
		Item item = context().getActiveItem();
		int id = item != null ? item.getIndex() : -1;
		for (int i = 0; i < buttons.size(); i++) {
			JRadioButton radioButton = buttons.get(i);
			if (key.equals(radioButton.getActionCommand())) {
				if (!trySelect(id, i, radioButton)) {
					key = STRINGS[5];
				}
			}
		}

		updateSelection(key);

		if (key != null && !key.equals(STRINGS[59])) {
			selectedValue = key;
		}
	}

	/**
	 * @deprecated Implementation detail of {@link #setSelectedValue(String)}.
	 */
	@Deprecated
	public boolean trySelect(int itemIndex, int i, JRadioButton radioButton) {
		radioButton.setSelected(true);

		int mode = codes.get(i);
		return applyChoice(itemIndex, mode, tags.get(i));
	}

	/**
	 * Applies the given mode to the context, unless it equals the index of the context item.
	 *
	 * @param itemIndex the {@linkplain Item#getIndex() index} of the context item, or {@code -1}
	 * @param mode the button's mode code
	 * @param tag the button's tag
	 * @return {@code false} if the mode was not applied
	 */
	public boolean applyChoice(int itemIndex, int mode, String tag) {
		if (mode > 0 && mode == itemIndex) {
			return false;
		}

		return context().applyMode(mode, tag);
	}

	/**
	 * Updates the current button selection.
	 *
	 * @param operation a button’s command
	 * @see #selectDefault()
	 */
	public void updateSelection(String operation) {
		boolean b = flagA();
		if (locked) {
			if (STRINGS[59].equals(operation)) {
				selectDefault();
			}
			return;
		}

		ViewEditSession session3 = ViewEditSession.current();
		boolean f = DrawingContext.currentWorkspace() != null;
		boolean translatingMode = false;
		boolean rotatingMode = false;

		if (session3 != null) {
			switch (session3.mode) {
			case TRANSLATE:
				translatingMode = f;
				break;
			case ROTATE:
				rotatingMode = f;
				if (b) {
					break;
				}
				translatingMode = f;
			}
		}

		if (operation == null) {
			return;
		}

		boolean raw = !context().isBusy() && !translatingMode && !rotatingMode;
		boolean idle = operation.equals(STRINGS[59]) && raw;
		for (JRadioButton i : buttons) {
			if (!i.getActionCommand().equals(operation)) {
				i.setSelected(false);
			} else {
				i.setSelected(true);
			}

			if (i.getActionCommand().equals(STRINGS[59])) {
				i.setEnabled(true);
				if (b) {
					continue;
				}
			}

			i.setEnabled(idle || i.getActionCommand().equals(operation));
		}
	}

	/**
	 * Selects the default button and enables all buttons.
	 */
	@Deprecated
	public void resetSelection() {
		boolean b = flagA();
		for (JRadioButton i : buttons) {
			if (i.getActionCommand().equals(STRINGS[59])) {
				i.setSelected(true);
				if (b) {
					continue;
				}
			}

			i.setSelected(false);
			i.setEnabled(true);
		}
	}
}
