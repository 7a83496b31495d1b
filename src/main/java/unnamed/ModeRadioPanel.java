/*
 * Builds a Swing toolbar of radio buttons that choose an item-creation mode. The constructor takes
 * the restricted flag from the host's standard mode, and initialize then follows one of two paths.
 * The restricted path adds a fixed set of buttons through addButton and joins them in a
 * ButtonGroup. The other path builds buttons from a config list into four parallel lists, and a
 * shared listener sends each click to selectCommand. selectCommand checks the option with the host
 * through isOptionAllowed, then updateSelection sets which buttons are selected and enabled.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ModeRadioPanel extends ToolbarBase {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set once in the constructor, before initialize, and it picks the button source; it also cuts
	 * updateButtonVisibility and updateSelection short.
	 */
	protected boolean restricted = false;
	/**
	 * addButton adds every button to this group, so it must already exist: initialize creates it
	 * only when restricted, and removeAll replaces it.
	 */
	@Nullable private ButtonGroup buttonGroup = null;
	/**
	 * Set by createDefaultButton; selectDefault dereferences it, so createDefaultButton must run
	 * first.
	 */
	private JRadioButton defaultButton;
	
	/**
	 * The four lists are parallel: buildButtons appends to all four together, so index i in each
	 * describes the same button, and applyOption reads codes and extras at the index selectCommand
	 * found in buttons.
	 */
	@Deprecated
	private List<JRadioButton> buttons = new ArrayList<JRadioButton>();
	@Deprecated
	private List<String> keys = new ArrayList<String>();
	@Deprecated
	private List<Integer> codes = new ArrayList<Integer>();
	@Deprecated
	private List<String> extras = new ArrayList<String>();
	
	/**
	 * Holds the last non-default command accepted by selectCommand; STRINGS[34] is also the
	 * command that marks the default button.
	 */
	public String selectedCommand = STRINGS[34];
	/**
	 * Shared by every config-built button, passing the clicked button's action command to
	 * selectCommand.
	 */
	private final java.awt.event.ActionListener listener = e -> selectCommand(e.getActionCommand());
	
	private static final String[] STRINGS;
	
	static {
		// Fills the 62-slot table from two blocks: each pass decodes a chunk of chunkLength chars
		// starting at pos, and the char right after that chunk gives the next chunk's length.
		String[] strings = new String[62];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 4;
		int key = 24;
		int pos = -1;
		boolean secondBlock = false;
		while (true) {
			// pos starts at -1 so the first chunk begins at 0; later, pos += chunkLength lands on
			// the length char, and this increment steps past it.
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			// each char is XORed with the block key and a rotating 7-entry mask
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 20;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 25;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			// Interning lets equal decoded strings share one instance.
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the first block runs out, the second is read with its own key and starting
			// chunk length, and the loop ends once that block is used up as well.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 21;
			key = 11;
			pos = -1;
			secondBlock = true;
		}
		STRINGS = strings;
	}
	
	public boolean isRestricted() {
		return restricted;
	}
	
	ModeRadioPanel(DesktopHost context, int iconSize) {
		super(context, iconSize);
		this.restricted = getContext().isStandardMode();
		this.initialize();
		// The layout is set only after initialize has added the buttons.
		this.setLayout(new RowLayout(0));
	}

	@Override
	public final boolean initialize() {
		boolean preview = ToolbarBase.isPreviewing();
		// The group has to exist before createButtons, because each addButton call adds to it.
		if (this.restricted) {
			this.buttonGroup = new ButtonGroup();
		}
		getContext().dispatch(PovEvent.SET_ITEM_CREATE_MODE_CLASS, null);
		try {
			if (this.isRestricted()) {
				Log.logger.info(STRINGS[5]);
				this.createButtons();
				
				// Outside preview the restricted path stops here; in preview it falls through, so
				// the config-built buttons are added as well.
				if (! preview) {
					return true;
				}
			}
			this.buildButtons();
		} catch (Exception ex) {
			Log.logger.error(STRINGS[59]);
			Log.logger.error(ex.getLocalizedMessage());
		}
		return true;
	}

	@Deprecated
	private void buildButtons() {
		// Legacy mode is stricter: it skips lines with fewer than four fields and lines whose code
		// field does not parse.
		boolean legacy = ToolbarBase.isLegacyMode();
		ConfigStore config = ConfigStore.getInstance();
		@SuppressWarnings("unchecked")
		List<String> cmds = (List<String>) config.get(STRINGS[14]);
		
		for (String line : cmds) {
			String[] bits = line.split("");
			if (bits == null || (bits.length < 4 && legacy)) {
				continue;
			}
			// Field order is key, command, label, tooltip, then an optional code (default -1) and
			// an optional extra (default empty); outside legacy mode an unparsable code stays -1.
			String key = bits[0].trim();
			String cmd = bits[1].trim();
			String label = bits[2].trim();
			Messages toolTipText = new Messages(null, bits[3].trim());
			int code = -1;
			if (bits.length >= 5) {
				try {
					code = Integer.parseInt(bits[4].trim());
				} catch (Exception ex) {
					if (legacy) {
						continue;
					}
				}
			}
			String extra = "";
			if (bits.length >= 6) {
				extra = bits[5].trim();
			}
			
			List<String> labels = ButtonFactory.labelsOf(
					label, label + STRINGS[16], label + STRINGS[49]);
			Messages barMessage = Messages.defaultGroup;
			JRadioButton button = ButtonFactory.createRadioButton(
					barMessage, labels, this.getIconSize(),
					cmd, null, toolTipText, this.getFlags());
			
			button.addActionListener(this.listener);
			// Only the button whose command equals STRINGS[34] starts selected.
			button.setSelected(cmd.equals(STRINGS[34]));
			// The button goes into all four lists before the feature check below, so a button that
			// is never shown still keeps the indexes aligned and can be reached by selectCommand.
			this.buttons.add(button);
			this.keys.add(key);
			this.codes.add(code);
			this.extras.add(extra);
			
			// A code 3425 button is added to the panel only while RFTAG is enabled.
			if (code == 3425) {
				if (! Feature.RFTAG.isEnabled()) {
					continue;
				}
			}
			
			this.add(button);
		}
	}
	
	@Override
	public void removeAll() {
		 // The new group means later addButton calls do not join buttons that are being removed.
		 this.buttonGroup = new ButtonGroup();
		super.removeAll();
	}
		
	private void createButtons() {
		// The default button is created and selected first; each later addButton call appends in
		// order, which sets the on-screen order.
		this.createDefaultButton();
		this.selectDefault();
		// In restricted mode only the default, 3201, 3105Tagged and 1005 buttons are added, plus
		// 1002 when the host is enabled.
		this.addButton3202();
		
	    this.addButton3204();
	    this.addButton3203();	    
	    this.addButton3201();
	    
	    this.addButton3105Tagged();
	    this.addButton3105();
	    this.addButton3105Hinted();
	    this.addButton3105Extra();
	    this.addButton3306();
	    
	    this.addButton3430Flagged();
	    this.addButton3430();
	    this.addButton3430Hinted();
	    this.addButton3408Flagged();
	    this.addButton3424();
	    this.addButton3425();
	    
	    this.addButton1005();
	    
	    this.addButton3408();
	    this.addButton1002();
	}	

	public void createDefaultButton() {
		// Code 0 never matches the code > 0 check in isOptionAllowed, so the host always decides.
		this.defaultButton = this.addButton(STRINGS[44], STRINGS[34], 0);
	}
	
	public void addButton3202() {
		if (! this.restricted) {
			this.addButton(STRINGS[50], STRINGS[15], 3202);
		}
		
	}
	
	public void addButton3204() {
		if (! this.restricted) {
			this.addButton(STRINGS[46], STRINGS[56], 3204);
		}
	}
	
	public void addButton3203() {
		if (! this.restricted) {
			this.addButton(STRINGS[29], STRINGS[55], 3203);
		}
		
	}
	
	public void addButton3201() {
		this.addButton(STRINGS[23], STRINGS[6], 3201);
	}
	
	public void addButton3105Tagged() {
		this.addButton(STRINGS[17], STRINGS[58], 3105, STRINGS[28]);
	}
	
	public void addButton3105() {
		if (! this.restricted)
			this.addButton(STRINGS[13], STRINGS[8], 3105);
		
	}
	
	public void addButton3105Hinted() {
		if (! this.restricted)
			this.addButton(STRINGS[32], STRINGS[31], 3105, STRINGS[12]);
	}
	
	public void addButton3105Extra() {
		if (! this.restricted) {
			this.addButton(STRINGS[9], STRINGS[52], 3105, STRINGS[61]);
		}
	}
	
	public void addButton3306() {
		if (! this.restricted) {
			this.addButton(STRINGS[48], STRINGS[54], 3306);
		}
	}
	
	public void addButton3430Flagged() {
		if (! this.restricted &&
				Feature.VolumeObjectCreation.isEnabled()) {
			this.addButton(STRINGS[37], STRINGS[38], 3430, STRINGS[25]);
		}
	}
	
	public void addButton3430() {
		if (! this.restricted) {
			this.addButton(STRINGS[39], STRINGS[42], 3430, STRINGS[4]);
		}
	}
	
	public void addButton3430Hinted() {
		if (! this.restricted) {
			this.addButton(STRINGS[22], STRINGS[1], 3430, STRINGS[20]);
		}
	}
	
	public void addButton3408Flagged() {
		if (! this.restricted && Feature.VolumeObjectCreation.isEnabled()) {
			this.addButton(STRINGS[53], STRINGS[19], 3408);
		}
	}
	
	public void addButton3424() {
		if (! this.restricted) {
			this.addButton(STRINGS[33], STRINGS[45], 3424, STRINGS[43]);
		}
	}
	
	public void addButton3425() {
		if (! this.restricted && Feature.RFTAG.isEnabled()) {
			this.addButton(STRINGS[7], STRINGS[3], 3425, STRINGS[30]);
		}
	}
	
	public void addButton1005() {
		this.addButton(STRINGS[57], STRINGS[60], 1005);
	}
	
	public void addButton3408() {
		if (! this.restricted && getContext().isEnabled()) {
			this.addButton(STRINGS[0], STRINGS[40], 3408, STRINGS[36]);
		}
	}
	
	public void addButton1002() {
		if (getContext().isEnabled()) {
			this.addButton(STRINGS[2], STRINGS[26], 1002);
		}
	}
	
	public void selectDefault() {
		this.defaultButton.setSelected(true);
	}
	
	@NonNull
	public JRadioButton addButton(@NonNull String label, @NonNull String cmd, int code) {
		// A null extra is passed on to the host's checkOption.
		return this.addButton(label, cmd, code, null);
	}
	
	/**
	 * label = Base name of the button's icon labels.
	 * cmd = Action command of the button.
	 * extra = Passed along with the code to the option check.
	 */
	@NonNull
	public JRadioButton addButton(
			@NonNull String label, @NonNull String cmd, int code, @Nullable String extra
	) {
		// The tooltip text comes from a fixed prefix followed by the command.
		Messages toolTipText = new Messages(STRINGS[21] + cmd);
		List<String> labels =
				ButtonFactory.labelsOf(label, label + STRINGS[41], label + STRINGS[27]);
		JRadioButton button = ButtonFactory.createRadioButton(
				Messages.defaultGroup, labels, this.getIconSize(),
				cmd, null, toolTipText, this.getFlags());
		
		// On each click the listener checks the option, using the host entity's selected index or
		// -1 when there is no entity; the ButtonGroup keeps only one button selected.
		button.addActionListener(
			e -> {
				Entity state = this.getContext().getEntity();
				int idx = (state != null) ? state.getSelectedIndex() : -1;
				isOptionAllowed(idx, code, extra);
			}
		);
		this.buttonGroup.add(button);
		this.add(button);
		return button;
	}
	
	@Override
	public boolean updateButtonVisibility() {
		if (this.restricted) {
			this.refresh();
			return true;
		}
		// Covers only config-built buttons; each later prefix match overwrites visible, and a
		// hidden button is disabled too.
		for (JRadioButton button : this.buttons) {
			String cmd = button.getActionCommand();
			boolean visible = true;
			if (cmd.startsWith(STRINGS[24])) {
				visible = Feature.CloudSegmentation.isEnabled();
			}
			if (cmd.startsWith(STRINGS[47]) || cmd.startsWith(STRINGS[10]) || cmd.startsWith(STRINGS[11])) {
				visible = Feature.VolumeObjectCreation.isEnabled();
			}
			if (cmd.startsWith(STRINGS[18]) || cmd.startsWith(STRINGS[35])) {
				visible = getContext().isEnabled();
			}
			button.setVisible(visible);
			button.setEnabled(visible);
		}
		return true;
	}

	@Deprecated
	public void selectCommand(String cmd) {
		Entity state = this.getContext().getEntity();
		int idx = (state != null) ? state.getSelectedIndex() : -1;
		// Each button with a matching command is checked; if any check fails, the command falls
		// back to the default.
		for (int i = 0; i < this.buttons.size(); i++) {
			JRadioButton button = this.buttons.get(i);
			if (cmd.equals(button.getActionCommand())) {
				if (! this.applyOption(idx, i, button)) {
					cmd = STRINGS[34];
				}
			}
		}
		// Runs with the fallen-back command if needed, but selectedCommand changes only for a
		// non-default command, so it keeps the last real mode.
		this.updateSelection(cmd);
		if (cmd != null && ! cmd.equals(STRINGS[34])) {
			this.selectedCommand = cmd;
		}
	}

	@Deprecated
	public boolean applyOption(int idx, int i, JRadioButton button) {
		
		// For list index i this uses codes[i] and extras[i]; the button is selected only when the
		// option is allowed.
		boolean apply = this.isOptionAllowed(
				idx, this.codes.get(i), this.extras.get(i));
		
		if (apply) {
			button.setSelected(true);	
		}
		
		return apply;
	}
	
	public boolean isOptionAllowed(int idx, int code, String extra) {
		
		// A positive code equal to the selected index is refused without asking the host; for
		// example, code 3201 with index 3201 gives false, while code -1 or index -1 never matches.
		if (code > 0 && code == idx) {
			return false;
		}
		
		DesktopHost ctx = getContext();
		return ctx.checkOption(code, extra);
	}
	
	public void updateSelection(String cmd) {
		boolean preview = ToolbarBase.isPreviewing();
		
		// Restricted mode only brings back the default button, and only when the default command
		// arrives.
		if (this.restricted) {
			if (STRINGS[34].equals(cmd)) {
				this.selectDefault();
			}
			return;
		}
		
		ColorSettings settings = ColorSettings.getCurrent();
		boolean rotate = false;
		boolean translate = false;
		boolean engine = ModelEngine.getActive() != null;
		
		if (settings != null) {
			// TRANSLATE sets translate and ROTATE sets rotate, each only while a model engine is
			// active; in preview ROTATE sets translate too, and other modes set neither.
			switch (settings.mode) {
			case TRANSLATE:
				translate = engine;
				break;
			case ROTATE:
				rotate = engine;
				if (preview) {
					translate = engine;
				}
				break;
			}
		}
		
		// A null command changes nothing, even after the settings were read.
		if (cmd == null) {
			return;
		}
		
		// For example: default command, host unlocked and no active engine gives lock false, so
		// every button stays enabled.
		boolean lock =
				getContext().isLocked() ||
				rotate ||
				translate ||
				! cmd.equals(STRINGS[34]);
		
		for (JRadioButton button : this.buttons) {
			
			button.setSelected(button.getActionCommand().equals(cmd));
			// The default-command button is always re-enabled; in preview it then falls through to
			// the lock rule, which may disable it again.
			if (button.getActionCommand().equals(STRINGS[34])) {
				button.setEnabled(true);
				if (! preview) {
					continue;
				}
			}
			// Under lock only the button matching the command stays enabled.
			button.setEnabled(! lock || button.getActionCommand().equals(cmd));
		}
	}
	
	@Deprecated
	public void resetSelection() {
		boolean preview = ToolbarBase.isPreviewing();
		
		for (int i = 0; i < this.buttons.size(); i++) {
			JRadioButton button = this.buttons.get(i);
			// Outside preview, the STRINGS[51] button is selected and left as is; in preview it is
			// deselected like every other button, and all of them are re-enabled.
			if (button.getActionCommand().equals(STRINGS[51])) {
				button.setSelected(true);
				if (! preview) {
					continue;
				}
			}
			button.setSelected(false);
			button.setEnabled(true);
		}
	}
}
