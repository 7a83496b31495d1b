package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;

import net.miginfocom.swing.MigLayout;

public class StructureEditPanel extends RecordFrame {
	private JPanel							headerPanel;
	SceneObject								node							= null;
	PropertyMap								transform						= null;
	private StructureKeyframe			structure						= null;

	private HashMap<String, Group>			presetsByName					= new HashMap<String, Group>();

	private Matrix42						offsetMatrix					= null;

	private AngleLimitFields					angleLimitA						= null;
	private AngleLimitFields					angleLimitB						= null;
	private AngleLimitFields					angleLimitC						= null;
	private AngleLimitFields					angleLimitD						= null;
	private AngleLimitFields					angleLimitE						= null;
	private AngleLimitFields					angleLimitF						= null;

	private PresetControls	presetControls;
	private ButtonRow	positionControls;
	private ButtonRow	offsetControls;

	private List<StructureKeyframe>		editedStructures;

	public HashMap<String, Group> getPresetsByName() {
		return this.presetsByName;
	}

	public StructureEditPanel(MainWindow parentFrame, StructureKeyframe structure) {
		super(TEXTS[25], parentFrame, null);

		this.structure = structure;

		if (structure == null) {
			return;
		}

		this.firstGroupPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[4], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.secondGroupPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.thirdGroupPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[14], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		this.node = structure.getNode();
		if (node == null) {
			return;
		}

		this.editedStructures = this.dataModel.getStructures();

		this.transform = this.node.getProperties();
		refresh();

		Matrix42 transformMatrix = structure.getMatrix();

		ModelData shape = ModelEngine.getInstance().getModelData();

		if (transformMatrix != null) {
			Log.LOGGER.error(TEXTS[42]);
			Matrix4 sourceDataB = ModelData.toMatrix(shape, true);
			this.offsetMatrix = new Matrix42(sourceDataB);
			this.offsetMatrix.mul(transformMatrix);
		}
		this.positionControls.xField.setText((transformMatrix != null) ? Formatter.format(this.offsetMatrix.m03) + "" : "");
		this.positionControls.yField.setText((transformMatrix != null) ? Formatter.format(this.offsetMatrix.m13) + "" : "");
		this.positionControls.zField.setText((transformMatrix != null) ? Formatter.format(this.offsetMatrix.m23) + "" : "");

		GeoPoint offset = shape.toOffset(structure.getPosition(), true);

		this.offsetControls.xField.setText((this.offsetMatrix != null) ? Formatter.format(this.offsetMatrix.m03 + offset.x) + "" : "");
		this.offsetControls.yField.setText((this.offsetMatrix != null) ? Formatter.format(this.offsetMatrix.m13 + offset.y) + "" : "");
		this.offsetControls.zField.setText((this.offsetMatrix != null) ? Formatter.format(this.offsetMatrix.m23 + offset.z) + "" : "");

		this.offsetControls.xLabel.setText(TEXTS[45] + ((offset.x >= 0.0D) ? TEXTS[6] : "") + Formatter.format(offset.x) + "");
		this.offsetControls.yLabel.setText(TEXTS[33] + ((offset.y >= 0.0D) ? TEXTS[41] : "") + Formatter.format(offset.y) + "");
		this.offsetControls.zLabel.setText(TEXTS[30] + ((offset.z >= 0.0D) ? TEXTS[41] : "") + Formatter.format(offset.z) + "");

		AngleLimit structureLimitA = structure.getLimits().limitA;
		AngleLimit structureLimitB = structure.getLimits().limitB;
		AngleLimit structureLimitC = structure.getLimits().limitC;
		AngleLimit structureLimitD = structure.getLimits().limitD;
		AngleLimit structureLimitE = structure.getLimits().limitE;
		AngleLimit structureLimitF = structure.getLimits().limitF;

		Formatter.showLimit(structureLimitA, this.angleLimitA);
		Formatter.showLimit(structureLimitB, this.angleLimitB);
		Formatter.showLimit(structureLimitC, this.angleLimitC);
		Formatter.showLimit(structureLimitD, this.angleLimitD);
		Formatter.showLimit(structureLimitE, this.angleLimitE);
		Formatter.showLimit(structureLimitF, this.angleLimitF);

		if (structure.getPreset() != null) {
			this.presetControls.enabledCheckBox.setSelected(true);
			this.presetControls.selectedPreset = structure.getPreset();
			this.presetControls.presetComboBox.setSelectedItem(structure.getPreset().getName());

			this.presetControls.enabledCheckBox.setEnabled(true);
			this.presetControls.presetComboBox.setEnabled(true);
			this.presetControls.openButton.setEnabled(true);
		}
	}

	@Override
	protected void buildInputFields() {
		JLabel buildLabel = new JLabel(TEXTS[9]);
		this.firstGroupPanel.add(buildLabel, TEXTS[23]);

		JLabel objectNameLabel = new JLabel(this.node.getName());
		this.firstGroupPanel.add(objectNameLabel, TEXTS[29]);

		JButton resetButton = new JButton(TEXTS[19]);
		resetButton.addActionListener(event -> {
			Matrix4 position = new Matrix4();
			position.setIdentity();
			this.node.applyMatrix(position, this.transform, true, true, true);
			MainWindow.dispatchEvent(this.node);
		});
		this.firstGroupPanel.add(resetButton, TEXTS[37]);

		Matrix42 transformMatrix = this.node.getMatrix();
		ModelData shape = ModelEngine.getInstance().getModelData();

		AtomicInteger counter = new AtomicInteger(1);

		if (transformMatrix != null) {
			Log.LOGGER.error(TEXTS[27]);
			Matrix4 sourceDataB = ModelData.toMatrix(shape, true);
			this.offsetMatrix = new Matrix42(sourceDataB);
			this.offsetMatrix.mul(transformMatrix);
		}

		this.positionControls = Formatter.createButtonRow(this.firstGroupPanel, TEXTS[2], "", this.offsetMatrix, counter,
				false);
		this.positionControls.build();
		this.positionControls.setEditable(true);
		this.positionControls.setActive(true);

		JButton setButton = new JButton(TEXTS[21]);
		setButton.addActionListener(event -> {
			GeoPoint position = shape.toPoint(
					Float.parseFloat(this.positionControls.xField.getText()),
					Float.parseFloat(this.positionControls.yField.getText()),
					Float.parseFloat(this.positionControls.zField.getText()), true);

			Matrix42 worldMatrix = new Matrix42();
			worldMatrix.setIdentity();
			worldMatrix.m03 = (float) position.x;
			worldMatrix.m13 = (float) position.y;
			worldMatrix.m23 = (float) position.z;

			MainWindow.dispatchEvent(this.node);
		});
		this.firstGroupPanel.add(setButton, TEXTS[44]);

		if (transformMatrix != null) {
			Log.LOGGER.error(TEXTS[42]);
			Matrix4 sourceDataB = ModelData.toMatrix(shape, true);
			this.offsetMatrix = new Matrix42(sourceDataB);
			this.offsetMatrix.mul(transformMatrix);
		}
		this.offsetControls = Formatter.createButtonRow(this.firstGroupPanel, TEXTS[31], TEXTS[40],
				this.offsetMatrix, counter, true);
		this.offsetControls.build();
		this.offsetControls.setEditable(true);
		this.offsetControls.setActive(true);
		this.positionControls.link(this.offsetControls);
	}

	@Override
	protected void buildDateFields() {
		JLabel timeLabel = new JLabel(TEXTS[26]);
		this.secondGroupPanel.add(timeLabel, TEXTS[8]);

		JLabel eventIdLabel = new JLabel(TEXTS[20]);
		this.secondGroupPanel.add(eventIdLabel, TEXTS[12]);

		JLabel hierarchyLabel = new JLabel(TEXTS[0]);
		this.secondGroupPanel.add(hierarchyLabel, TEXTS[7]);

		this.angleLimitA = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[38], 1, "", "",
				"", false, true);
		this.angleLimitB = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[22], 2, "", "",
				"", false, true);
		this.angleLimitC = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[39], 3, "", "",
				"", false, true);
		this.angleLimitD = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[35], 4, "", "",
				"", false, true);
		this.angleLimitE = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[10], 5, "", "",
				"", false, true);
		this.angleLimitF = Formatter.createLimitFields(this.secondGroupPanel, TEXTS[36], 6, "", "",
				"", false, true);
	}

	@Override
	protected void buildTable() {
		this.presetControls = createPresetControls();
	}

	@Override
	protected void buildActionButtons() {
		JButton doneButton = new JButton(TEXTS[11]);
		doneButton.addActionListener(event -> {
			this.structure.setName(this.node.getName());
			this.structure.setNode(this.node);

			float positionX = Float.parseFloat(this.positionControls.xField.getText());
			float positionY = Float.parseFloat(this.positionControls.yField.getText());
			float positionZ = Float.parseFloat(this.positionControls.zField.getText());

			float shiftX = Float.parseFloat(this.offsetControls.xField.getText());
			float shiftY = Float.parseFloat(this.offsetControls.yField.getText());
			float shiftZ = Float.parseFloat(this.offsetControls.zField.getText());

			Log.LOGGER.error(TEXTS[15]);
			Matrix42 newTransform = new Matrix42();
			newTransform.setIdentity();
			newTransform.m03 = positionX;
			newTransform.m13 = positionY;
			newTransform.m23 = positionZ;

			this.structure.setMatrix(newTransform);

			GeoPoint p = new GeoPoint((shiftX - positionX), (shiftY - positionY),
					(shiftZ - positionZ));
			Item2 newPos = new Item2(RowType.STRUCTURE, "", 0L, p.x, p.y,
					p.z, false, "", true);

			this.structure.setItem(newPos);

			if (this.presetControls.enabledCheckBox.isSelected()) {
				this.structure.setPreset(this.presetControls.selectedPreset);
			}

			AngleLimit structureLimitA = this.structure.getLimits().limitA;
			AngleLimit structureLimitB = this.structure.getLimits().limitB;
			AngleLimit structureLimitC = this.structure.getLimits().limitC;
			AngleLimit structureLimitD = this.structure.getLimits().limitD;
			AngleLimit structureLimitE = this.structure.getLimits().limitE;
			AngleLimit structureLimitF = this.structure.getLimits().limitF;

			Formatter.readLimit(this.angleLimitA, structureLimitA);
			Formatter.readLimit(this.angleLimitB, structureLimitB);
			Formatter.readLimit(this.angleLimitC, structureLimitC);
			Formatter.readLimit(this.angleLimitD, structureLimitD);
			Formatter.readLimit(this.angleLimitE, structureLimitE);
			Formatter.readLimit(this.angleLimitF, structureLimitF);

		if (this.dataModel.findStructure(this.node) == null) {
			this.editedStructures.add(this.structure);
		}
		setVisible(false);
	});

	this.buttonPanel.setLayout(new MigLayout("", TEXTS[46], TEXTS[28]));
	this.buttonPanel.add(doneButton, TEXTS[3]);

	JButton cancelButton = new JButton(TEXTS[24]);
	cancelButton.addActionListener(event -> {
		int result = JOptionPane.showConfirmDialog(this, TEXTS[43], TEXTS[18], 0);

			if (result == 0) {
				 setVisible(false);
			}
		});
		this.buttonPanel.add(cancelButton, TEXTS[32]);
	}

	private PresetControls createPresetControls() {
		String preset = RecordFrame.getCurrentKey();
		PresetControls controls = new PresetControls();

		List<Group> source = null;
		
		if (this.dataModel != null) {
			 source = this.dataModel.getPresets();
		}
		String[] values = null;

		if (source != null) {
			 values = new String[source.size()];
			 
			int i = 0;
			// Without a current key the first entry is read before the bound is checked.
			boolean checkBound = preset != null;
			while (!checkBound || i < source.size()) {
				Group prefab = source.get(i);
				values[i] = prefab.getName();
				this.presetsByName.put(prefab.getName(), prefab);
				i++;
				checkBound = true;
			}
		}

		if (values != null && values.length > 0) {
			controls.presetComboBox = new JComboBox<>(values);
			if (preset == null) {
			controls.presetComboBox = new JComboBox<>();
			}
		} else {
			controls.presetComboBox = new JComboBox<>();
		}
		controls.presetComboBox.setEnabled(false);
		controls.presetComboBox.addActionListener(event -> {
			String currentSelection = (String) controls.presetComboBox.getSelectedItem();
				controls.selectedPreset = this.presetsByName.get(currentSelection);
		});
		controls.openButton = new JButton(TEXTS[1]);

		controls.openButton.setEnabled(false);

		controls.enabledCheckBox = new JCheckBox(TEXTS[34], false);
		controls.enabledCheckBox.addActionListener(event -> {
			JCheckBox checkBox = (JCheckBox) event.getSource();
			
				controls.presetComboBox.setEnabled(checkBox.isSelected());
				controls.openButton.setEnabled(checkBox.isSelected());
			String currentSelection = (String) controls.presetComboBox.getSelectedItem();
				controls.selectedPreset = this.presetsByName.get(currentSelection);
		});

		this.thirdGroupPanel.add(controls.enabledCheckBox, TEXTS[17]);
		this.thirdGroupPanel.add(controls.presetComboBox, TEXTS[5]);

		controls.openButton.addActionListener(event -> {
			String currentSelection = (String) controls.presetComboBox.getSelectedItem();
				Group selectedPreset = this.presetsByName.get(currentSelection);
				if (selectedPreset == null) {
					return;
				}
				EntryTableFrame presetDataFrame = new EntryTableFrame(this.dataModel, selectedPreset);
				presetDataFrame.setVisible(true);
			});
			this.thirdGroupPanel.add(controls.openButton, TEXTS[16]);

		return controls;
	}

	private static final String[] TEXTS;

	// Decodes the text table: each segment is XOR-decoded and followed by the length of the next segment.
	static {
		String[] texts = new String[47];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0004';
		int position = -1;
		int key = 35;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\t';
			position = -1;
			key = 68;
			lastBlock = true;
		}
		TEXTS = texts;
	}
}
