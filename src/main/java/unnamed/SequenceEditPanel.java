/*
 * Builds a Swing panel that creates or edits one Household sequence: its name, its position as
 * three coordinate fields, a path mode chosen by two radio buttons, and a table of its keyframes.
 * On confirm, the typed coordinates are unprojected into a translation matrix, existing keyframes
 * are updated and committed, newly added keyframes are attached, and the sequence is added to or
 * updated in the controller. Edits to the coordinate fields update a shared position and notify
 * registered SequenceListeners, such as the embedded PositionEditPanel. A static mode shared by
 * all instances changes several loops and defaults, and every UI string comes from the labels
 * array filled by the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.GeoPoint;
import geometry.Matrix42;
import geometry.Point32;
import net.miginfocom.swing.MigLayout;

public class SequenceEditPanel extends BasePanel {


	JTable table;
	private PositionEditPanel keyframePanel = null;
	DefaultTableModel tableModel;
	Household sequence;
	/**
	 * Keyframes created with the add button; they stay here until onConfirm passes them to
	 * sequence.addKeyframes.
	 */
	private List<StructureKeyframe> keyframes = new ArrayList<StructureKeyframe>();

	private JTextField xReadout = new JTextField();
	private JTextField yReadout = new JTextField();
	private JTextField zReadout = new JTextField();

	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();

	/**
	 * Current coordinates in projected space; the field listeners mutate it and the fire methods
	 * send it in events.
	 */
	private GeoPoint position = new GeoPoint();
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Assigned only in buildCoordinateFields, so getSelectedButton needs that method to have run
	 * first.
	 */
	private ButtonGroup modeGroup = null;

	private JPanel optionsPanel;
	JPanel detailPanel;

	public List<Household> getSequences() {
		return controller.getSequences();
	}

	/**
	 * Returns the first selected button of the path mode group, or null when the enumeration ends
	 * without a selected one.
	 */
	public JRadioButton getSelectedButton() {
		Enumeration<AbstractButton> en = modeGroup.getElements();
		// when mode != 0 the first element is read without checking
		boolean unchecked = getMode() != 0;
		while (unchecked || en.hasMoreElements()) {
			unchecked = false;
			AbstractButton b = en.nextElement();
			if (b.isSelected()) return (JRadioButton)b;
		} return null;
	}

	/**
	 * A listener already registered, compared by identity, is not added a second time.
	 */
	public void addSequenceListener(SequenceListener listener) {
		boolean change = true;
		SequenceListener[] listeners = listenerList.getListeners(SequenceListener.class);
		final boolean unchecked = getModeFlag() == 0;
		for (int i = 0; (i == 0 && unchecked) || i < listeners.length; i++) {
			if (listeners[i] == listener) {
				change = false; break;
			}
		} if (!change) return;
		listenerList.add(SequenceListener.class, listener);
	}

	public void removeSequenceListener(SequenceListener listener) {
		listenerList.remove(SequenceListener.class, listener);
	}

	public SequenceListener[] getSequenceListeners() {
		return listenerList.getListeners(SequenceListener.class);
	}

	/**
	 * Create the frame.
	 */
	public SequenceEditPanel(String lab, MainWindow app, Household adaptation) {
		super(lab, app, (byte)6);
		sequence = adaptation;
		if (sequence == null) {
			Matrix42 mat42 = new Matrix42(); mat42.setIdentity();
			sequence = new Household(controller.nextId(), "" + (getSequences() != null? getSequences().size(): 0) + 1, "", 0, mat42); 
			Matrix42 mm = new Matrix42(); mm.setIdentity();
			sequence.setTransform(mm);
		} initialize();
	}

	@Override
	protected void buildPanels() {
		buttonBar = new ButtonBar(this, (byte)7); contentPanel.add(buttonBar, labels[12]); 
			completeLayout();
	}

	@Override
	protected void onConfirm() {
		// Captured before applyValues so the later branch sees the mode as it was when confirming.
		final boolean edit = getMode() != 0;
		confirmButton.setName(labels[24]);

		// With no saved and no pending keyframes the user is asked first; a result of 1
		// (NO_OPTION) leaves the panel open with nothing applied.
		if (sequence.getKeyframes().size() == 0 && keyframes.size() == 0) {
			if (JOptionPane.showConfirmDialog(
					SequenceEditPanel.this, labels[55], 
						labels[60], JOptionPane.YES_NO_OPTION) == 1) return;
		} applyValues(); sequence.addKeyframes(keyframes);
		// A sequence unknown to the controller is added, and only when getSequences is non-null; a
		// known one is updated in place.
		if (!controller.getSequences().contains(sequence)) {
			if (getSequences() != null) {
				controller.addSequence(sequence); if (edit) controller.updateSequence(sequence);
			}
		} else { controller.updateSequence(sequence); } SequenceEditPanel.this.setVisible(false);
	}

	@Override
	protected void onCancel() {
		// showConfirmDialog returns 0 for YES_OPTION, so the panel is hidden only on a yes answer.
		if (JOptionPane.showConfirmDialog(
			SequenceEditPanel.this, labels[67], 
				labels[0], JOptionPane.YES_NO_OPTION)== 0) SequenceEditPanel.this.setVisible(false);
	}

	private void applyValues() {
		final int currentMode = getMode(); sequence.setName(nameField.getText());

		float x = Float.parseFloat(xField.getText()), 
					y = Float.parseFloat(yField.getText()), 
						z = Float.parseFloat(zField.getText());

		// The typed values are display coordinates; unprojecting gives the world point that the
		// transform stores.
		GeoPoint point = ColorRegistry.getInstance().getProjection().unproject(x, y, z, true);

		Point32 p = new Point32(point);
		// The transform is rebuilt from identity with only the translation column m03, m13, m23
		// set, so any other component of the previous transform is dropped.
		Matrix42 m = new Matrix42(); m.setIdentity(); m.m03 = p.x; m.m13 = p.y; m.m23 = p.z; sequence.setTransform(m);

		// Saved keyframes are refreshed and committed here; pending ones in keyframes are not in
		// this iterator yet.
		Iterator<? extends KeyframeBase> it = sequence.getKeyframes().iterator();
		boolean unchecked = currentMode != 0;
		while (unchecked || it.hasNext()) {
			unchecked = false;
			StructureKeyframe kf = (StructureKeyframe)it.next(); kf.update(); kf.commit();
		}

		final JRadioButton button = getSelectedButton(); 
		// The comparison uses == on strings, which matches only the same String instance.
		if (button.getText() == labels[48]) 
		{ sequence.setPathMode(PathMode.valueOf(labels[27])); if (currentMode == 0) return; }
		sequence.setPathMode(PathMode.valueOf(labels[42])); 
	}

	public void buildTablePanel(JPanel parent, JPanel tablePanel) {
		parent.add(tablePanel, labels[53]);
		tablePanel.setLayout(new MigLayout("", labels[33], labels[2]));
		tablePanel.setBorder(new TitledBorder(
			new EtchedBorder(EtchedBorder.LOWERED, 
				Color.WHITE, null), labels[56], TitledBorder.CENTER, TitledBorder.TOP, 
					null, null)); 

		boolean unchecked = getMode() != 0;
		final JScrollPane s = new JScrollPane(); 
		tablePanel.add(s, labels[23]); Object[] columnNames = { 
			labels[10], labels[11], labels[15], labels[45], 
				labels[70], labels[3], labels[6], labels[13]
		};

		// Each saved keyframe becomes one row; a row that throws is printed and skipped so the
		// rest still load.
		tableModel = new KeyframeTableModel(this, null, columnNames); if (sequence.getKeyframes().size() > 0) {
			Iterator<? extends KeyframeBase> it = sequence.getKeyframes().iterator();
			while (unchecked || it.hasNext()) {
				unchecked = false;
				KeyframeBase currentKeyframe = it.next();
				try { addTableRow((StructureKeyframe)currentKeyframe); 
				} catch (Throwable t) { System.out.println(t.toString()); }
			}
		}

		// The table shares tableModel with addTableRow, so rows added later appear immediately.
		table = new KeyframeTable(this, tableModel); 
			s.setViewportView(table); table.addMouseListener(
			new TableMouseListener(this));
	}

	public void buildOptionsPanel(JPanel parent) {
		parent.setLayout(new MigLayout("", labels[38], labels[35]));
		parent.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				Color.WHITE, null), labels[64], TitledBorder.CENTER, TitledBorder.TOP, 
					null, null)); 

		optionsPanel = new JPanel(); optionsPanel.setLayout(new MigLayout("", labels[38], labels[35]));
		parent.add(optionsPanel, labels[57]); final JCheckBox check = new JCheckBox(labels[29]);
		parent.add(check, labels[22]); check.addActionListener(new CheckBoxListener(this, parent));
		// detailPanel receives the coordinate fields and radio buttons; this method does not add
		// it to parent.
		detailPanel = new DetailPanel(SequenceEditPanel.this); detailPanel.setLayout(new MigLayout("", labels[38], labels[35]));
		buildNameField(optionsPanel); buildCoordinateFields(detailPanel, true);
	}

	private void buildNameField(JPanel parent) {
		JLabel label = new JLabel(labels[4]); 
			parent.add(label, labels[20]); 
				nameField = new JTextField(); nameField.setText(sequence.getName());
					parent.add(nameField, labels[31]); nameField.setColumns(10);
	}

	private void buildCoordinateFields(JPanel parent, boolean e) {
		final boolean edit = getModeFlag() == 0;
		JLabel label = new JLabel(labels[62]);
		label.setEnabled(e); 
			parent.add(label, labels[50]); 
		Matrix42 m = sequence.getTransform();
		position = new GeoPoint(); 
			final Account projection = ColorRegistry.getInstance().getProjection();
		// Without a transform the position stays at the default GeoPoint; otherwise the
		// translation column is projected to display coordinates.
		if (m != null) position = projection.project(
			m.getM03(), m.getM13(), m.getM23(), true);
		// The projected values are copied into a new GeoPoint, and the lambdas below then change
		// this object's components.
		this.position = new GeoPoint(position.x, position.y, position.z);

		xField.setEnabled(e); 
			parent.add(xField, labels[26]); 
				xField.setColumns(10); 
					xField.setText("" + position.x); 
		// Each field listener parses its text into one position component, refreshes the matching
		// readout and notifies listeners; text that does not parse throws from the listener before
		// the readout or event changes.
		final ChangeListener xl = event -> {
			position.x = Float.parseFloat(xField.getText());
			xReadout.setText("" + Formats.format(position.x));
			fireChanged();
		}; ComponentUtils.addChangeListener(xField, xl); yField.setEnabled(e); 

			parent.add(yField, labels[59]); 
				yField.setColumns(10); 
					yField.setText("" + position.y); 
		final ChangeListener yl = event -> {
			position.y = Float.parseFloat(yField.getText());
			yReadout.setText("" + Formats.format(position.y));
			fireChanged();
		}; ComponentUtils.addChangeListener(yField, yl);

		zField.setEnabled(e); 
			parent.add(zField, labels[58]); 
				zField.setColumns(10);
					zField.setText("" + position.z); 
		final ChangeListener zl = event -> {
			position.z = Float.parseFloat(zField.getText());
			zReadout.setText("" + Formats.format(position.z));
			fireChanged();
		}; ComponentUtils.addChangeListener(zField, zl);

		final JLabel l = new JLabel(labels[28]);
		l.setEnabled(e); 
			parent.add(l, labels[41]);

		final JRadioButton shotMode = new JRadioButton(labels[47]);
		final JRadioButton cameraMode = new JRadioButton(labels[8]);

		// When both buttons are set selected here, ButtonGroup.add deselects a selected button
		// joined after another selected one, so shotMode, added first, keeps the selection.
		if (sequence.getPathMode() == PathMode.Sequenceur_Camera) { 
			cameraMode.setSelected(true); if (edit) shotMode.setSelected(true);
		} else shotMode.setSelected(true);

			modeGroup = new ButtonGroup();
			modeGroup.add(shotMode);
			modeGroup.add(cameraMode);

			shotMode.setEnabled(e);
			cameraMode.setEnabled(e);

		parent.add(shotMode, labels[46]);
		parent.add(cameraMode, labels[49]);
	}

	public void buildKeyframePanel(JPanel parent, JPanel keyframePanel) {
		final JPanel panel = new JPanel(); panel.setLayout(new MigLayout("", labels[38], labels[35]));
			// The embedded editor works on a blank keyframe of this sequence and is subscribed to
			// sequence and edit events, so coordinate changes reach it through fireChanged.
			parent.add(panel, labels[41]); this.keyframePanel = new PositionEditPanel(this, new StructureKeyframe(sequence));
				addSequenceListener(this.keyframePanel); addEditListener(this.keyframePanel); panelRegistry.register(this.keyframePanel);
					panel.add(this.keyframePanel, labels[20]); buildAddButton(panel);
	}

	private void buildAddButton(JPanel parent) {
		JButton addButton = new JButton(labels[44]);
		final ActionListener boutonListener = event -> {
			final StructureKeyframe kf = new StructureKeyframe(sequence); 
				// The new keyframe takes its values from the editor, and its number is one past
				// the table's row count: with 3 rows it becomes "4".
				keyframePanel.applyTo(kf); 
			final int rowCount = tableModel.getRowCount(); 
				final int kfIndex = rowCount + 1;
			// The keyframe goes to the table at once but reaches the sequence only through
			// onConfirm.
			kf.setNumber("" + kfIndex); addTableRow(kf); keyframes.add(kf);
		}; addButton.addActionListener(boutonListener); parent.add(addButton, labels[16]);
	}

	/**
	 * The eight values follow the order of columnNames in buildTablePanel; a missing area gives
	 * empty type and value cells, and a null comment gives an empty cell.
	 */
	private void addTableRow(StructureKeyframe kf) {
		final String col0 = kf.getId(),
			col1 = kf.getName(), col2 = kf.getTarget().getLabel(), 
				col3AreaType = kf.getArea() != null? kf.getArea().getType(): "";
		final String col3 = kf.getArea() != null? Formats.format(kf.getArea().getValue()): ""; 
		final String col4 = kf.getStart(), col5 = kf.getEnd(), col6 = kf.getComment() != null?  kf.getComment(): ""; 
		final Object[] row = { col0, col1, col2, col3AreaType, col3, col4, col5, col6
		}; tableModel.addRow(row);
	}

	@Override
	public String describe() {
		String c = "";
		final boolean v = getModeFlag() == 0; c += labels[68];

		final String labelBase = labels[54];
		// c holds the result of a concatenation and cannot be null, so this branch always runs.
		String l = labelBase + labels[65]; if ((c != null)) {
			final String keyfName = labels[21] + c;
			l += keyfName + labels[18]; }

		l += labels[34]; l += labels[43]; l+= 
			labels[14]; l+= labels[36];
				l += labels[9]; 
					l += labels[5]; 
						l += labels[63]; l += labels[52]; 
					l += labels[30]; 
						l += labels[17]; l += labels[66]; l += labels[52]; 
					l += labels[1]; 
						l += labels[37]; l += labels[32]; l += labels[52]; 
					l += labels[7]; 
						l += labels[25]; l += labels[52]; l += labels[19]; 
					l += labels[69]; l += labels[52]; l += labels[51]; 
						// In mode 0 each call also increments the shared Counter by one.
						l += labels[40]; if (v) {
							int counter = Counter.getCount(); Counter.setCount(++counter);
						} return l;
	}

	private void fireChanged() {
		final boolean m = getModeFlag() == 0;
		// The event carries the current position under labels[61]; listeners are called in the
		// order getListeners returns them.
		final PropertyEvent event = new PropertyEvent(); event.put(labels[61], position);
		final SequenceListener[] listeners = this.getSequenceListeners();
		for (int i = 0; (i == 0 && m) || i < listeners.length; i++) {
			listeners[i].propertyChanged(event);
		}
	}

	private void fireSelected() {
		final boolean m = getMode() != 0;
		// Nothing is sent when the selection is null or empty.
		if ((getSelection() == null)) return;  
			if (!(getSelection().length > 0)) return; 
				final PropertyEvent event = new PropertyEvent(); event.put(labels[39], position);
		final SequenceListener[] listeners = this.getSequenceListeners();
		for (int i = 0; (i == 0 && m) || i < listeners.length; i++) {
			listeners[i].propertyChanged(event);
		}
	}

	/**
	 * Static accessor that gives code outside an instance the panel's controller.
	 */
	static SequenceEditController getController(SequenceEditPanel target) {return target.controller;}
	/**
	 * The mode is static, so a change affects every instance and every later call of the methods
	 * reading it.
	 */
	public static void setMode(int mode) { SequenceEditPanel.mode = mode; }
	public static int getMode() { return SequenceEditPanel.mode; }
	// 86 while the mode is 0, else 0
	public static int getModeFlag() { return getMode() == 0? 86 : 0;   }
	/**
	 * The static block sets mode 0 when the class loads.
	 */
	private static int mode; static { setMode(0); }

    private static final String[] labels;
    // decodes the two packed string blocks: each part is preceded by its length, xor-masked per character
    static {
        String[] decoded = new String[71];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 31;
        int key = 77;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            // Each part is decoded in place, and after it the character at pos gives the length of
            // the next part.
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so index 8 uses the same mask as index
                // 1 because 8 % 7 = 1; each character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            // Interning makes equal decoded labels the same String instance.
            decoded[decodedCount++] = new String(chars).intern();
            if ((pos += partLength) < encodedLength) {
                partLength = encoded.charAt(pos);
                continue;
            }
            // When the first block runs out the loop switches to the second block with its own key
            // and starting length; when the second runs out it stops.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            partLength = 42;
            key = 79;
            pos = -1;
        }
        labels = decoded;
    }
}
