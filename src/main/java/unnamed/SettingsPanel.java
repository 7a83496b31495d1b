/*
 * A Swing settings panel that stacks three choice sections and two hand-built groups (smooth
 * scrolling and up/down counting) in a scrollable column, and moves values between its widgets and
 * the settings stores. Each section keeps its own apply, save and error count. Each Synchronizer
 * pairs a lambda that fills widgets from ScrollSettings, OffsetSettings and the host model with
 * one that writes widget values back to those stores and to the controller. Every widget listener
 * goes through notifyChanged, which runs the optional callback and recounts errors. The
 * constructor has to build both groups before applyChanges, because that call runs the
 * synchronizers they register.
 */
package unnamed;

import text.source.Mode;
import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;

	/**
	 * Set once in the constructor through requireNonNull, so getModel and getEngine can
	 * dereference it without a check.
	 */
	@NonNull private DesktopHost model;
	@NonNull DesktopHost getModel() { return model;}
	@NonNull Controller getEngine() { return (model.getController());}

	/**
	 * May be null. The same callback is handed to every Section as well as run by notifyChanged.
	 */
	@Nullable protected Runnable onChange;
	/**
	 * Filled by addSections in offset, scroll, general order. apply, save and countTotal all walk
	 * the sections in that order.
	 */
	@NonNull protected List<Section> sections = new ArrayList<>();
	/**
	 * Each build*Panel call adds exactly one entry, so building a panel twice would register its
	 * synchronizer twice.
	 */
	@NonNull List<Synchronizer> synchronizers = new ArrayList<>();
	
	private JCheckBox chckbxSkim;
	private JCheckBox negatedCheck;
	private JSpinner smoothAddMoveSpinner;
	private JCheckBox chckbxFlag;
	private JSpinner scrollSpeed;
	private JCheckBox relativeCheck;
	private JSpinner upDownSpinner;
	private JCheckBox upDownCheck;
	private JSpinner upDownUntil;

		/**
		 * Holds the error sum from the latest countTotal call.
		 */
		private int total;
		/**
		 * Bounds shared by the integer spinners and passed into their tooltip messages. The lead
		 * spinner uses only the upper bound.
		 */
		private static final int spinnerMin = 1;
		private static final int spinnerMax = 40;

	private static final String[] STRINGS;

	// Decodes the string table: length-prefixed chunks, each char XOR-ed with the part key and a seven-step mask.
	static {
		String[] decoded = new String[49];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 41;
		// Starts at -1 because the loop increments before reading. The first chunk spans 0..40;
		// position then becomes 41, the char there gives the next length, and the next increment
		// steps past that length char.
		int position = -1;
		int key = 98;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 88;
					break;
				}
				// key is fixed for each part while the mask cycles by index mod 7, so index 7
				// reuses the mask of index 0.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first part runs out, the loop restarts on the second part with its own key
			// and first length. The end of the second part stops the loop.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 13;
			position = -1;
			key = 40;
			secondPart = true;
		}
		STRINGS = decoded;
	}
		
		/**
		 * Clearing synchronizers before the panels are built keeps read and write to one pass per
		 * group. Without the final applyChanges, every spinner would still show its placeholder
		 * value of 5.
		 */
		SettingsPanel( DesktopHost hostModel, @Nullable Runnable onChange) {
		model = Objects.requireNonNull(hostModel);
		this.onChange = onChange;
		
		setLayout(new MigLayout("", STRINGS[22], STRINGS[7]));	
		
		JScrollPane leftScrollPane = new JScrollPane();
		add(leftScrollPane, STRINGS[47]);
		
		JPanel innerPanel = new JPanel();
		leftScrollPane.setViewportView(innerPanel);
		innerPanel.setLayout(new MigLayout(STRINGS[12], STRINGS[7], STRINGS[26]));

		synchronizers.clear();	
		addSections(innerPanel);	
		
		
		innerPanel.add(buildSmoothPanel());
		innerPanel.add(buildCountPanel());
		
		applyChanges();		
	}
		
	/**
	 * Clears sections first so that calling this again replaces the list instead of appending
	 * duplicates.
	 */
	protected void addSections(JPanel p) {
		sections.clear();
		p.add(addSection(OffsetSettings.getChoices(), OffsetSettings.getTitle().toString()));
		p.add(addSection(ScrollSettings.getChoices(), ScrollSettings.getTitle().toString()));
		p.add(addSection(GeneralSettings.getChoices(), GeneralSettings.getTitle().toString()));
	}
	
	/**
	 * Runs the callback before recounting, so total is refreshed after the callback returns.
	 */
	private void notifyChanged() {
		if (onChange != null) { onChange.run();}
		countTotal();
	}
	/**
	 * An empty section list yields 0, which hasErrors treats as no errors.
	 */
	protected int countTotal() {		
		total = 0;
		for (Section section : sections) {
			total += section.getErrorCount();		
		}	
		return total;
	}
					
	private Section addSection(@NonNull List<choice.Choice> choices, @NonNull String sectionTitle) {
		Section section = new Section(choices, sectionTitle, onChange);
		sections.add(section);		
		return section;
	}	
	
	/**
	 * Stops at the first section whose apply fails, so the sections after it and every
	 * synchronizer are skipped. Spinner setValue fires change listeners when the value differs, so
	 * this refresh can reach notifyChanged. Checkbox setSelected fires no action listener.
	 */
	public boolean apply() {
		for (Section section : sections) {
			if (!section.apply()) {
				return false;
			}
		}			
		for (Synchronizer s  : synchronizers) {
			s.read();
		}
		return true;
	}
	
	/**
	 * Synchronizers write only after every section has saved. A failing section leaves the widget
	 * values unwritten.
	 */
	public boolean save() {
		for (Section section : sections) {
			if (!section.save()) {
				return false;
			}
		}
		for (Synchronizer s : synchronizers) {
			s.write();
		}
		return true;
	}
	
	/**
	 * Any counted error blocks the save and shows a warning owned by the host frame. The method
	 * then returns false without touching any store.
	 */
	public final boolean saveChecked() {
		if (hasErrors()) {
			JOptionPane.showMessageDialog(
				getModel().getFrame(), 
				Messages.format(STRINGS[15], new Object[] {}), 
				Messages.format(STRINGS[2], new Object[] {}), 
				JOptionPane.WARNING_MESSAGE 
			);
			return false;
		}
		return save();	
	}

	private boolean hasErrors() {
		if (countTotal() > 0) {
			return true;
		}		
		return false;
	}
		
	/**
	 * The result of apply is discarded, so this always reports true.
	 */
	public final boolean applyChanges() {
		apply();
		return (true); 
	}
			
	public final JPanel buildSmoothPanel() {
		JPanel p = new JPanel();
		p.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[13]), Texts.get(STRINGS[19]), TitledBorder.LEADING, TitledBorder.TOP, null));
		p.setLayout(new MigLayout("", STRINGS[17], STRINGS[45]));

		
		chckbxSkim = new JCheckBox(Texts.get(STRINGS[8]));
		chckbxSkim.addActionListener(e -> notifyChanged());
		p.add(chckbxSkim, STRINGS[38]);
		
		JLabel lblSkim = new JLabel(Texts.get(STRINGS[10]));
		p.add(lblSkim, STRINGS[35]);
		
		smoothAddMoveSpinner = new JSpinner();
		smoothAddMoveSpinner.setToolTipText(Messages.format(STRINGS[36], spinnerMin, spinnerMax));
		smoothAddMoveSpinner.addChangeListener(e -> notifyChanged());		
		smoothAddMoveSpinner.setModel(new SpinnerNumberModel(5, spinnerMin, spinnerMax, 1));

		p.add(smoothAddMoveSpinner, STRINGS[24]);
		
		negatedCheck = new JCheckBox(Texts.get(STRINGS[27]));
		negatedCheck.addActionListener(e -> notifyChanged());
		p.add(negatedCheck, STRINGS[46]);
		
		chckbxFlag = new JCheckBox(Texts.get(STRINGS[43]));
		chckbxFlag.setEnabled(true);
		chckbxFlag.addActionListener(e -> notifyChanged());
		p.add(chckbxFlag, STRINGS[33]);
		
		JLabel lblScrollSpeed = new JLabel(Texts.get(STRINGS[25]));
		p.add(lblScrollSpeed, STRINGS[29]);
		
		scrollSpeed = new JSpinner();
		scrollSpeed.setEnabled(true);
		scrollSpeed.setToolTipText(Messages.format(STRINGS[39], spinnerMin, spinnerMax));
		scrollSpeed.addChangeListener(e -> notifyChanged());
		scrollSpeed.setModel(new SpinnerNumberModel(5, spinnerMin, spinnerMax, 1));

		// The rate's sign lives in negatedCheck and its magnitude in the spinner. For example, a
		// rate of -7 checks negated and shows 7, and the write side rebuilds -7 through
		// getSignedValue.
		synchronizers.add(new Synchronizer(() -> {
			chckbxSkim.setSelected(ScrollSettings.getMode() == Mode.SMOOTH);
			int value = getRate();
			negatedCheck.setSelected(value < 0);
			smoothAddMoveSpinner.setValue(Math.abs(value));
			scrollSpeed.setValue(Math.abs(getSpeed()));
			chckbxFlag.setSelected(model.flagEnabled);			
		}, () -> { 
			// Only two modes can come out of here: SMOOTH when checked, MANUAL otherwise.
			Mode m = (chckbxSkim.isSelected()) ? Mode.SMOOTH : Mode.MANUAL;
			
			ScrollSettings.setMode(m);
			ScrollSettings.setRate(getSignedValue());
			
			// The speed goes to both the controller and the model, and the read side takes it back
			// from the model.
			int scrollSpeedValue = (int) scrollSpeed.getValue();
			getEngine().setScrollSpeed(scrollSpeedValue);	
			model.scrollSpeed = scrollSpeedValue;
			model.flagEnabled = chckbxFlag.isSelected();
			getEngine().setFlagEnabled(chckbxFlag.isSelected());
		}));
		
		p.add(scrollSpeed, STRINGS[5]);
		return p;
	}
	
	public final JPanel buildCountPanel() {	
		JPanel p  = new JPanel();
		p.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[3]), Texts.get(STRINGS[9]), TitledBorder.LEADING, TitledBorder.TOP, null));
		p.setLayout(new MigLayout("", STRINGS[31], STRINGS[28]));
		
		relativeCheck = new JCheckBox(Texts.get(STRINGS[40]));
		relativeCheck.addActionListener(e -> notifyChanged());
		p.add(relativeCheck, STRINGS[37]);

		JLabel lblEvery = new JLabel(Texts.get(STRINGS[44]));
		p.add(lblEvery, STRINGS[32]);

		upDownSpinner = new JSpinner();
		upDownSpinner.setToolTipText(Messages.format(STRINGS[23], spinnerMin, spinnerMax));
		upDownSpinner.addChangeListener(e -> notifyChanged());
		upDownSpinner.setModel(new SpinnerNumberModel(5, spinnerMin, spinnerMax, 1));
		p.add(upDownSpinner, STRINGS[48]);
		
		
		upDownCheck = new JCheckBox(Texts.get(STRINGS[4]));
		upDownCheck.setEnabled(true);
		upDownCheck.addActionListener(e -> notifyChanged());
		p.add(upDownCheck, STRINGS[34]);

		JLabel lblUpTo = new JLabel(Texts.get(STRINGS[11]));
		p.add(lblUpTo, STRINGS[41]);

		upDownUntil = new JSpinner();
		upDownUntil.setToolTipText(Messages.format(STRINGS[1], spinnerMin, spinnerMax));
		upDownUntil.setEnabled(true);
		upDownUntil.addChangeListener(e -> notifyChanged());
		upDownUntil.setModel(new SpinnerNumberModel(5, spinnerMin, spinnerMax, 1));
		p.add(upDownUntil, STRINGS[16]);

		JLabel lblLead = new JLabel(Texts.get(STRINGS[0]));
		p.add(lblLead, STRINGS[6]);

		JSpinner lead = new JSpinner();
		lead.setToolTipText(Messages.format(STRINGS[21], spinnerMin, spinnerMax));
		lead.setEnabled(true);
		lead.addChangeListener(e -> notifyChanged());
		// A double model with bounds 0.001..40 and step 1, starting from the stored lead. The
		// write lambda's cast to double depends on this model type.
		lead.setModel(new SpinnerNumberModel(ScrollSettings.getLead(), 0.001, spinnerMax, 1));
		p.add(lead, STRINGS[20]);

		JSpinner minTimeScrollSpinner = new JSpinner();
		// A double model over 0.1..10 with step 0.2, seeded from Defaults when the panel is built.
		// The write lambda stores it in the model as a float.
		minTimeScrollSpinner.setModel(new SpinnerNumberModel(Defaults.getMinScrollTime(), 0.1, 10, 0.2));

		JLabel lblRadius = new JLabel(Texts.get(STRINGS[30]));
		p.add(lblRadius, STRINGS[42]);

		p.add(minTimeScrollSpinner, STRINGS[18]);
		
		minTimeScrollSpinner.setToolTipText(Messages.format(STRINGS[14]));
		minTimeScrollSpinner.addChangeListener(e -> notifyChanged());

		synchronizers.add(new Synchronizer(() -> {
			// READ 
			int offset = getOffset();
			// A positive offset checks relativeCheck. An offset of -3 shows 3 with the box
			// unchecked, and the write side stores -3 again.
			upDownSpinner.setValue(Math.abs(offset));			
			relativeCheck.setSelected(offset > 0);				
			upDownUntil.setValue(Math.abs(getCount()));			
			upDownCheck.setSelected(model.upDownEnabled);
						
		}, () -> {
			// WRITE			
			int newValue = (int) upDownSpinner.getValue();
			if (relativeCheck.isSelected()) {
				OffsetSettings.setOffset(newValue);
			} else { 
				OffsetSettings.setOffset(-newValue);
			}
			
			model.upDownCount = (int) upDownUntil.getValue();
			getEngine().setUpDownCount((int) upDownUntil.getValue());
			model.upDownEnabled = upDownCheck.isSelected();
			getEngine().setUpDownEnabled(upDownCheck.isSelected());
			ScrollSettings.setLead((double) lead.getValue());
			model.minScrollTime = (float) ((double) minTimeScrollSpinner.getValue());
		}));
		
		return p;
	}
	
	/**
	 * A stored zero counts as unset and falls back to the default, so zero itself can never be
	 * shown. getOffset and getSpeed follow the same rule.
	 */
	private int getCount() {
		final int prevCount = model.upDownCount;
		if (prevCount != 0) { return prevCount; }
		return (Defaults.getUpDownCount());
	}
	
	private int getOffset() {
		final int offset = OffsetSettings.getOffset(); 
		if (offset != 0) { return offset; }
		return (Defaults.getOffset());		
	}

	/**
	 * With the spinner at 4 and negated checked, this returns -4.
	 */
	private int getSignedValue() {
		int value = (int) smoothAddMoveSpinner.getValue();
		if (negatedCheck.isSelected()) {
			value = -value;
		}
		return (value);
	}
	
	/**
	 * The cast truncates toward zero, so a stored rate of 2.9 shows as 2 and -2.9 as -2.
	 */
	private int getRate() {
		final double rate = ScrollSettings.getRate();		
		if (rate != 0) {
			return (int) (rate);			
		}
		return (Defaults.getRate());
	}
	 
	private int getSpeed() {
		final int prevSpeed = model.scrollSpeed;
		if (prevSpeed != 0) {
			return prevSpeed;
		}
		return (Defaults.getScrollSpeed());
	}
}
