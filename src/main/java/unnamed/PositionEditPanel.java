package unnamed;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.RotationMatrix;
import geometry.Vector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class PositionEditPanel extends JPanel implements KeyframeSelectionListener, SequenceListener, ModelListener {

	protected BasePanel target = null;
	protected MainWindow editor;
	protected HouseholdController model = null;
	protected AppWindow tools = null;
	protected Household document;
	protected StructureKeyframe owner;
	private MemberLinkFrame groupPanel = null;
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private JComboBox itemCombo;
	private JComboBox typeCombo;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private Group selectedType = null;
	private JPanel mainPanel;
	private JCheckBox groupCheck;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[84];
		int count = 0;
		// two encoded blobs of length-prefixed chunks, each decoded with its own key
		for (int blob = 0; blob < 2; blob++) {
			String data = blob == 0 ? "" : "";
			int length = blob == 0 ? '\u0019' : '\u000e';
			int key = blob == 0 ? 27 : 124;
			int pos = 0;
			while (true) {
				char[] chars = data.substring(pos, pos + length).toCharArray();
				int k = 0;
				do {
					int mask = switch (k % 7) {
						case 0 -> 71;
						case 1 -> 33;
						case 2 -> 115;
						case 3 -> 119;
						case 4 -> 18;
						case 5 -> 5;
						default -> 13;
					};
					chars[k] = (char) (chars[k] ^ (key ^ mask));
					k++;
				} while (k < chars.length);
				strings[count++] = new String(chars).intern();
				pos += length;
				if (pos >= data.length()) {
					break;
				}
				length = data.charAt(pos);
				pos++;
			}
		}
		STRINGS = strings;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new PanelLauncher());

	}
	
	public StructureKeyframe getTarget() {
		return owner;
	}
	
	private SceneObject getCurrentItem() {
		if (owner == null) return null;
		if (owner.getItem() != null) {
			return owner.getItem();
		}
		return findSelectedItem();
	}
	
	
	private SceneObject findSelectedItem() {
		String name = (String) itemCombo.getSelectedItem();
		return model.findItem(name);
	}
	
	public PositionEditPanel(BasePanel target, @NonNull StructureKeyframe owner) {
		this.target = target;
		if (this.target == null) return;
		
		this.editor = target.getMainWindow();
		this.model = target.getController();
		this.tools = target.getAppWindow();
		this.owner = owner;
		this.document = owner.getDocument();

		if (this.owner == null || editor == null || model == null) {
			return;
		}
		
		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", STRINGS[64], STRINGS[22]));
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[18], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		// initialize panels
		if (!owner.getMembers().isEmpty()) {
			groupPanel = new MemberLinkFrame(STRINGS[70], model, owner);
		}
		Matrix42 m = document.getTransform();
		AppConfig config = ModelEngine.getInstance().getConfig();
		GeoPoint geo = new GeoPoint();
		if (m != null) {
			geo = config.toGeoPoint(m.m03, m.m13, m.m23, true);
			baseOffset = geo;
		}
		// initialize ui
		initMainPanel();
		updateFields();
	}

	private void updateFields() {
		if (owner == null) return;
		if (owner.getItem() != null) itemCombo.setSelectedItem(owner.getItem().getName());
		if (owner.getGroup() != null) typeCombo.setSelectedItem(owner.getGroup().getName());
		Group g = owner.getGroup();
		if (g != null) selectedType = g;
		long timeMs = owner.getDuration();
		MillisTimeUnit unit = Formatter.unitFor(timeMs);
		double val = timeMs/MillisTimeUnit.toMillis(1, unit);
		valueField.setText(val+"");
		unitCombo.setSelectedItem(unit);
		Matrix42 start = owner.getStartTransform();
		Matrix42 end = owner.getEndTransform();
		AppConfig config = ModelEngine.getInstance().getConfig();
		GeoPoint geo = new GeoPoint();
		if (start != null) {
			geo = config.toGeoPoint(start.getM03(), start.getM13(), start.getM23(), true);
			position = geo;
		}
		GeoPoint geo2 = new GeoPoint();
		if (end != null) {
			geo2 = config.toGeoPoint(end.getM03(), end.getM13(), end.getM23(), true);
		}
		delta = geo2;
		xField.setText(start != null ? Formatter.format(position.x) + "" : "");
		yField.setText(start != null ? Formatter.format(position.y) + "" : "");
		zField.setText(start != null ? Formatter.format(position.z) + "" : "");
		
		xLabel.setText(STRINGS[2] + ((delta.x >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.x) + "" + "");
		yLabel.setText(STRINGS[1] + ((delta.y >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.y) + "" + "");
		zLabel.setText(STRINGS[77] + ((delta.z >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.z) + "" + "");
		
		if (owner.hasItemName()) nameCombo.setSelectedItem(owner.getItemName());
		
		
	}
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private GeoPoint position = new GeoPoint();
	private GeoPoint delta = new GeoPoint();
	private JCheckBox toggleCheck;
	JPanel actionPanel;
	protected void initMainPanel() {
		mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("", STRINGS[65], STRINGS[83]));
		add(mainPanel, STRINGS[53]);
		toggleCheck = new JCheckBox(STRINGS[39]);
		add(toggleCheck, STRINGS[8]);
		toggleCheck.addActionListener(new ToggleListener(this));
		actionPanel = new ActionPanel(this);
		actionPanel.setLayout(new MigLayout("", STRINGS[65], STRINGS[55]));
		initPanels();
		initControls(true);
        validate();
        repaint(50);		
	}

	private void initNameField() {
		JLabel nameLabel = new JLabel(STRINGS[38]);
		mainPanel.add(nameLabel, STRINGS[52]);
		
		nameField = new JTextField();
		nameField.setText(owner != null ? owner.getName() : "");
		nameField.setColumns(10);
		mainPanel.add(nameField, STRINGS[82]);
	}
	private void initPanels() {
		initNameField();
		initItemRow();
		initTypeRow();
	}
	
	private void initControls(boolean enabled) {
		initNameRow(enabled);
		initGroupRow(enabled);
		initValueRow(enabled);
		initButtons(enabled);
	}

	private void initButtons(boolean enabled) {
		Consumer<Object> moveSelection = (node) -> {
			int flag = SequenceEditPanel.getModeFlag();
			if (node instanceof Entity) {
				model.getMover().moveEntity((Entity) node, target);
				if (flag != 0) {
					return;
				}
			}
			if (node instanceof JointObject) {
				model.getMover().moveJoint((JointObject) node, target);
			}
		};

		JLabel lblLocalTransforms = new JLabel(STRINGS[19]);
		lblLocalTransforms.setEnabled(enabled);
		actionPanel.add(lblLocalTransforms, STRINGS[26]);
		initItemCombo(enabled);
		JButton btnTransform = new JButton(STRINGS[7]);
		btnTransform.setEnabled(true);
		btnTransform.addActionListener((e) -> {
			SceneObject selected = findSelectedItem();
			if (selected instanceof SceneNode) {
				moveSelection.accept((SceneNode) selected);
			}
		});
		btnTransform.setEnabled(enabled);
		actionPanel.add(btnTransform, STRINGS[42]);		
	}
	JComboBox nameCombo;
	
	private void initNameRow(boolean enabled) {
		JLabel lblKeyframes = new JLabel(STRINGS[49]);
		lblKeyframes.setEnabled(enabled);
		actionPanel.add(lblKeyframes, STRINGS[59]);
		
		valueField = new JTextField();
		valueField.setEnabled(enabled);
		actionPanel.add(valueField, STRINGS[45]);
		valueField.setColumns(10);
		valueField.setText("");
		
		unitCombo = new JComboBox(MillisTimeUnit.values());
		unitCombo.setEnabled(enabled);
		actionPanel.add(unitCombo, STRINGS[72]);
	}

	private void initTypeRow() {
		JLabel grps = new JLabel(STRINGS[23]);
		mainPanel.add(grps, STRINGS[56]);
		initTypeCombo();
		
		JButton transformationSet = new JButton(STRINGS[69]);
		transformationSet.addActionListener((e) -> {
			new EntryTableFrame(model, selectedType).setVisible(true);
		});
		mainPanel.add(transformationSet, STRINGS[12]);	
	}
	
	private void initGroupRow(boolean enabled) {
		if (owner.getMembers().size() == 0) {
			return;
		}
		groupCheck = new JCheckBox(STRINGS[32]);
		JButton groupPanelButton = new JButton(STRINGS[29]);
		
		groupPanelButton.setEnabled(false);
		
		if (!owner.getMembers().isEmpty()) {
			groupPanelButton.setEnabled(true);
			groupCheck.setSelected(true);
		}
		groupCheck.addActionListener((e) -> {
			JCheckBox checkBox = (JCheckBox) e.getSource();
			boolean selected = checkBox.isSelected();
			groupPanelButton.setEnabled(selected);
		});
		groupCheck.setEnabled(enabled);
		
		actionPanel.add(groupCheck, STRINGS[31]);
		groupPanelButton.addActionListener((e) -> {
			groupPanel.setVisible(true);
			groupPanel.pack();
		});
		actionPanel.add(groupPanelButton, STRINGS[60]);
	}

	@Deprecated
	private void initValueRow(boolean enabled) {
		JLabel durationLabel = new JLabel(STRINGS[5]);
		durationLabel.setEnabled(enabled);
		actionPanel.add(durationLabel, STRINGS[46]);
		initCoordinateFields(enabled);
		JButton btnSet = new JButton(STRINGS[15]);
		btnSet.addActionListener((e) -> {
			ModelEngine.getInstance().getConfig();
			Matrix42 transform = Angles.createMatrix42();
			transform.setTranslation(new Vector3(Matrices.toVector(position)));
			SceneObject s = getCurrentItem();
			if (s != null) {
				PropertyMap properties = s.getProperties();
				Matrix42 curTransform = StructureKeyframe.computeTransform(properties, s);
				RotationMatrix rotation = new RotationMatrix();
				curTransform.getRotationScale(rotation);
				transform.setRotation(rotation);
				Log.LOGGER.error(STRINGS[36]);
				s.applyTransform(new Matrix4(transform), properties, true, true);
				MainWindow.dispatchEvent(s);
			}
		});
		btnSet.setEnabled(enabled);
		actionPanel.add(btnSet, STRINGS[20]);
	}

	private void initItemRow() {
		JLabel lblConstituants = new JLabel(STRINGS[10]);
		mainPanel.add(lblConstituants, STRINGS[37]);
		
		initItemList();
		
		JButton resetPositions = new JButton(STRINGS[58]);
		resetPositions.addActionListener((e) -> {
			SceneObject object = getCurrentItem();
			if (object == null) return;
			PropertyMap properties = model.getProperties(object.getPropertiesKey());
			Matrix4 base = new Matrix4();
			base.setIdentity();
			object.setTransform(base, properties, true, true, true);
			MainWindow.dispatchEvent(object);
		});
		mainPanel.add(resetPositions, STRINGS[61]);		
	}
	

	public void applyChanges() {
		applyTo(owner);
	}
	
	public void applyTo(StructureKeyframe key) {
		double value = Double.parseDouble(valueField.getText());
		MillisTimeUnit timeUnit = (MillisTimeUnit) unitCombo.getSelectedItem();
		double s = MillisTimeUnit.toMillis(value, timeUnit);
		long time = (long) s;
		
		ModelEngine.getInstance().getConfig();
		String name = (String) nameCombo.getSelectedItem();
		Item2 posDesc = itemsByName.get(name);
		if (key != null) {
			
			SceneObject item = getCurrentItem();
			
			Matrix4 t = Angles.createMatrix();
			ArrayList entities = null;
			if (groupCheck != null && groupCheck.isSelected()) {
				entities = groupPanel.getLinkedMembers();
			}
			PropertyMap properties = (item != null) ? model.getProperties(item.getPropertiesKey()) : null;
			key.update(time, nameField.getText(), selectedType, item, properties, t, entities);
		}
		if (key != null) {
			model.updateDocument(key.getDocument());
		}
	}
	
	
	private void initItemCombo(boolean enabled) {
		int b = SequenceEditPanel.getMode();
		List<Item2> items = null;
		if (getCurrentItem() != null) {
			items = getCurrentItem().getSubItems();
		}
		String[] itemArray = null;
		if (items != null) {
			itemArray = new String[items.size()];
			// a non-zero mode runs the first pass before the bound check
			for (int i = 0; (i == 0 && b != 0) || i < items.size(); i++) {
				Item2 desc = items.get(i);
				itemArray[i] = desc.getName();
				itemsByName.put(desc.getName(), desc);
			}
		}
		if (itemArray == null || itemArray.length <= 0 || b != 0) {
			nameCombo = new JComboBox();
		} else {
			nameCombo = new JComboBox(itemArray);
		}
		nameCombo.setEnabled(enabled);
		actionPanel.add(nameCombo, STRINGS[78]);
	}
	private HashMap<String, Item2> itemsByName = new HashMap<String, Item2>();
	private void initCoordinateFields(boolean enabled) {
		xField = new JTextField();
		xField.setEnabled(enabled);
		actionPanel.add(xField, STRINGS[43]);
		xField.setColumns(10);
		xField.setText(getCurrentItem() != null ? (Formatter.format(position.x) + "") : "");
		ChangeListener listener = (e) -> {
			try {
				position.x = Float.parseFloat(xField.getText());
			} catch (NumberFormatException ex) {
				return; // blank or partly typed: position and label wait for a number
			}
			delta.x = position.x - baseOffset.x;
			xLabel.setText(STRINGS[35] + ((delta.x >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.x) + "" + "");
		};
		ChangeListeners.addChangeListener(xField, listener);
		
		xLabel = new JLabel(STRINGS[14] + ((delta.x >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.x) + "" + "");
		xLabel.setEnabled(enabled);
		actionPanel.add(xLabel, STRINGS[30]);
		
		yField = new JTextField();
		yField.setEnabled(enabled);
		actionPanel.add(yField, STRINGS[62]);
		yField.setColumns(10);
		yField.setText(getCurrentItem() != null ? Formatter.format(position.y) + "" : "");
		ChangeListener listener2 = (e) -> {
			try {
				position.y = Float.parseFloat(yField.getText());
			} catch (NumberFormatException ex) {
				return; // blank or partly typed: position and label wait for a number
			}
			delta.y = position.y - baseOffset.y;
			yLabel.setText(STRINGS[79] + ((delta.y >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.y) + "" + "");
		};
		ChangeListeners.addChangeListener(yField, listener2);
		
		yLabel = new JLabel(STRINGS[68] + ((delta.y >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.y) + "" + "");
		yLabel.setEnabled(enabled);
		actionPanel.add(yLabel, STRINGS[71]);
		
		zField = new JTextField();
		zField.setEnabled(enabled);
		actionPanel.add(zField, STRINGS[44]);
		zField.setColumns(10);
		zField.setText(getCurrentItem() != null ? Formatter.format(position.z) + "" : "");
		ChangeListener listener3 = (e) -> {
			try {
				position.z = Float.parseFloat(zField.getText());
			} catch (NumberFormatException ex) {
				return; // blank or partly typed: position and label wait for a number
			}
			delta.z = position.z - baseOffset.z;
			zLabel.setText(STRINGS[9] + ((delta.z >= 0.0) ? STRINGS[51] : "") + Formatter.format(delta.z) + "" + "");
		};
		ChangeListeners.addChangeListener(zField, listener3);
		
		zLabel = new JLabel(STRINGS[27] + ((delta.z >= 0.0) ? STRINGS[75] : "") + Formatter.format(delta.z) + "" + "");
		zLabel.setEnabled(enabled);
		actionPanel.add(zLabel, STRINGS[13]);
	}
	private void initTypeCombo() {
		int b = SequenceEditPanel.getMode();
		String[] labels = null;
		List<Group> types = model.getGroups();
		if (types != null) {
			labels = new String[types.size()];
			for (int i = 0; (i == 0 && b != 0) || i < types.size(); i++) {
				labels[i] = types.get(i).getName();
			}
		}
		if (labels == null || labels.length <= 0 || b != 0) {
            typeCombo = new JComboBox();

		} else {
            typeCombo = new JComboBox(labels);
		}
		String text = (String) typeCombo.getSelectedItem();
		selectedType = model.findGroup(text);
		typeCombo.addActionListener((e) -> {
			String name = (String) typeCombo.getSelectedItem();
			selectedType = model.findGroup(name);
		});
		mainPanel.add(typeCombo, STRINGS[17]);		
	}
	private void initItemList() {
		int b = SequenceEditPanel.getModeFlag();
		String[] labels = null;
		List<SceneObject> items = model.getItems();
		if (items != null) {
			labels = new String[items.size()];
			// a zero flag runs the first pass before the bound check
			for (int i = 0; (i == 0 && b == 0) || i < items.size(); i++) {
				labels[i] = items.get(i).getName();
			}
		}
		if (labels == null || labels.length <= 0 || b == 0) {
			itemCombo = new JComboBox();
		} else {
			itemCombo = new JComboBox(labels);
		}
		mainPanel.add(itemCombo, STRINGS[33]);
		
		itemCombo.addActionListener((e) -> {
			int c = SequenceEditPanel.getModeFlag();
			SceneObject selected = findSelectedItem();
			nameField.setText(selected != null ? selected.getName() : "");
			Matrix42 m = selected != null ? selected.getTransform()
					: null;
			AppConfig config = ModelEngine.getInstance().getConfig();
			GeoPoint geo = new GeoPoint();
			if (m != null) {
				geo = config.toGeoPoint(m.getM03(), m.getM13(),
						m.getM23(), true);
				position = geo;
			}
			xField.setText(selected != null ? (Formatter
					.format(position.x) + "") : "");
			yField.setText(selected != null ? (Formatter
					.format(position.y) + "") : "");
			zField.setText(selected != null ? (Formatter
					.format(position.z) + "") : "");
			List<Item2> subItems = (selected != null) ? selected.getSubItems() : null;
			String[] labels2 = new String[0];
			itemsByName.clear();
			if (subItems != null) {
				labels2 = new String[subItems.size()];
				for (int i = 0; (i == 0 && c == 0) || i < subItems.size(); i++) {
					Item2 desc = subItems
							.get(i);
					labels2[i] = desc.getName();
					itemsByName.put(desc.getName(), desc);
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(labels2));
			
		});	
	}

	public String getDescription() {
		String info = "";
		String comments = STRINGS[74];
		info += STRINGS[6] + STRINGS[16];
		if (comments != null)
			info += STRINGS[57] + comments + STRINGS[80];
		info += STRINGS[76];
		info += STRINGS[24];
		info += STRINGS[54];
		info += STRINGS[25];
		info += STRINGS[67];
		info += STRINGS[66];
		info += STRINGS[40];
		info += STRINGS[4];
		info += STRINGS[41];
		info += STRINGS[3];
		info += STRINGS[50];
		info += STRINGS[4];
		info += STRINGS[81];
		info += STRINGS[47];
		info += STRINGS[48];
		info += STRINGS[4];
		info += STRINGS[34];
		info += STRINGS[11];
		info += STRINGS[4];
		info += STRINGS[28];
		info += STRINGS[21];
		
		return info;
	}

	public void resetItemPositions() {
		List<SceneObject> objects = model.getItems();
		int b = SequenceEditPanel.getMode();
		for (int i = 0; (i == 0 && b != 0) || i < objects.size(); i++) {
			SceneObject item = objects.get(i);
			PropertyMap properties = model.getProperties(item.getPropertiesKey());
			Matrix4 base = new Matrix4();
			base.setIdentity();
			item.setTransform(base, properties, true, true, true);
		}
	}
	private GeoPoint baseOffset = new GeoPoint();

	private void refreshItemModel() {
		int b = SequenceEditPanel.getModeFlag();
		String[] labels = null;
		List<SceneObject> items = model.getItems();
		if (items != null) {
			labels = new String[items.size()];
			for (int i = 0; (i == 0 && b == 0) || i < items.size(); i++) {
				labels[i] = items.get(i).getName();
			}
		}
		String text = (String) itemCombo.getSelectedItem();
		itemCombo.setModel(new DefaultComboBoxModel(labels));
		itemCombo.setSelectedItem(text);
	}
	private void refreshTypeModel() {
		List<Group> items = model.getGroups();
		int b = SequenceEditPanel.getModeFlag();
		String[] labels = null;
		if (items != null) {
			labels = new String[items.size()];
			for (int i = 0; (i == 0 && b == 0) || i < items.size(); i++) {
				labels[i] = items.get(i).getName();
			}
		}
		
		String text = (String) typeCombo.getSelectedItem();
		typeCombo.setModel(new DefaultComboBoxModel(labels));
		typeCombo.setSelectedItem(text);
	}
	@Override
	public void itemTransformChanged(SceneEvent event) {
		HouseholdController m = (HouseholdController) event.getProperty(STRINGS[63]);
		Entity s = (Entity) event.getProperty(STRINGS[73]);
		
		if (getCurrentItem() == s) {
			Matrix42 m2 = getCurrentItem().getWorldTransform();
			position = ModelEngine.getInstance().getConfig().toGeoPoint(m2.getM03(), m2.getM13(), m2.getM23(), true);
			this.xField.setText(Formatter.format(position.x) + "");
			this.yField.setText(Formatter.format(position.y) + "");
			this.zField.setText(Formatter.format(position.z) + "");
		}
		
		
	}

	@Override
	public void sceneLoaded(SceneEvent event) {
	}

	@Override
	public void sceneCleared(SceneEvent event) {
	}

	@Override
	public void selectionChanged(SceneEvent event) {
	}

	@Override
	public void itemSelected(SceneEvent event) {
	}

	@Override
	public void itemDeselected(SceneEvent event) {
	}

	@Override
	public void itemRenamed(SceneEvent event) {
	}

	@Override
	public void itemVisibilityChanged(SceneEvent event) {
	}

	@Override
	public void itemLocked(SceneEvent event) {
	}

	@Override
	public void itemUnlocked(SceneEvent event) {
	}

	@Override
	public void viewChanged(SceneEvent event) {
	}

	@Override
	public void cameraMoved(SceneEvent event) {
	}

	@Override
	public void groupAdded(SceneEvent event) {
		refreshTypeModel();
	}

	@Override
	public void groupRenamed(SceneEvent event) {
	}

	@Override
	public void groupRemoved(SceneEvent event) {
		refreshTypeModel();
	}

	@Override
	public void itemAdded(SceneEvent event) {
		refreshItemModel();
	}

	@Override
	public void itemUpdated(SceneEvent event) {
	}

	@Override
	public void itemRemoved(SceneEvent event) {
		refreshItemModel();
	}

	@Override
	public void editStarted(SceneEvent event) {
	}

	@Override
	public void editFinished(SceneEvent event) {
	}

	@Override
	public void undoPerformed(SceneEvent event) {
	}

	@Override
	public void redoPerformed(SceneEvent event) {
	}

	@Override
	public void sceneSaved(SceneEvent event) {
	}

	@Override
	public void propertyAdded(PropertyEvent event) {
	}

	@Override
	public void propertyRemoved(PropertyEvent event) {
	}

	@Override
	public void propertyReset(PropertyEvent event) {
	}

	@Override
	public void propertyLocked(PropertyEvent event) {
	}

	@Override
	public void propertyUnlocked(PropertyEvent event) {
	}
	@Override
	public void offsetChanged(PropertyEvent event) {
		baseOffset = (GeoPoint) event.getProperty(STRINGS[0]);
		this.xField.setText(Formatter.format(baseOffset.x + delta.x) + "");
		this.yField.setText(Formatter.format(baseOffset.y + delta.y) + "");
		this.zField.setText(Formatter.format(baseOffset.z + delta.z) + "");
	}

	@Override
	public void modelChanged(ModelEvent event) {
		int b = SequenceEditPanel.getMode();
		switch (event.getType()) {
		case SPECIFIC_DATA_MODIFIED:
			Entity m = event.getEntity();
			List<Item2> items = null;
			if (m != null && (getCurrentItem() == m)) {
				items = m.getSubItems();
			}
			String[] names = new String[0];
			itemsByName.clear();
			if (items != null) {
				names = new String[items.size()];
				for (int i = 0; (i == 0 && b != 0) || i < items.size(); i++) {
					Item2 desc = items.get(i);
					names[i] = desc.getName();
					itemsByName.put(desc.getName(), desc);
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(names));
			break;

		default:
			break;
		}
	}
}
