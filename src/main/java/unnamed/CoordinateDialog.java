/*
 * Shows a Swing dialog where the user sets origin coordinates, an offset, reference values, a
 * scale and import/export plane systems, and turns these inputs into a Matrix4 that is applied to
 * a SceneObject. The constructor builds five panels and a button row, takes two property snapshots
 * of the scene object, and calls refreshVisibility so the scale and unit controls match the radio
 * selection. In FREE mode the dialog is modeless and shows the apply and keep-open buttons.
 * commitChanges builds a matrix through createSnapshot and applies it against currentSnapshot,
 * while apply re-applies baseSnapshot with an identity matrix. The status field starts at 2 and
 * drops to 0 on OK, commit or reset.
 */
package unnamed;

import geometry.GeoLocation;
import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Originkoordinaten
 * 
 * */
public class CoordinateDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = -2448291289378697311L;
	// ****************************************
	// Feld-Definitionen
	// -------------------------
	private MapView mapView;
	// offset
	private JRadioButton anchorRadio;
	/**
	 * Read back by getOffset, where text that LengthUnit.parse cannot read counts as 0.0; the
	 * matching labels below are given text only by refreshVisibility.
	 */
	private JTextField offsetXField;
	private JTextField offsetYField;
	private JTextField offsetZField;
	private JLabel offsetXLabel;
	private JLabel offsetYLabel;
	private JLabel offsetZLabel;

	// value
	private JTextField valueXField;
	/**
	 * Read back by getValue with the same rule that unreadable text becomes 0.0.
	 */
	private JTextField valueYField;
	private JTextField valueZField;
	// scale
	private JRadioButton noScaleRadio;
	/**
	 * These three radios share one ButtonGroup; the selection decides which scale fields and unit
	 * combos refreshVisibility shows, and whether computeScaledResult reads Y and Z from their own
	 * fields.
	 */
	private JRadioButton uniformScaleRadio;
	private JRadioButton unitScaleRadio;
	/**
	 * Holds the X factor, or the single factor used for all axes; when unitScaleRadio is selected
	 * it is disabled and filled by updateScaleResult.
	 */
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;

	/**
	 * Both combos come from ImportDialog.createEmptyFormatCombo and are preselected with the
	 * calculator's plane when it has one.
	 */
	private JComboBox<Plane> exportSystemCombo;
	private JComboBox<Plane> importSystemCombo;

	/**
	 * Both default to METRE; a change in either recomputes scaleField through updateScaleResult.
	 */
	private JComboBox<LengthUnit> sourceUnitCombo;
	private JComboBox<LengthUnit> targetUnitCombo;

	/**
	 * Starts at 2 and is set to 0 by the OK button, commitChanges and resetBaseline; callers read
	 * it through getStatus after the dialog closes.
	 */
	private int status = 2;

	// -------------------------
	private static final String resourceKey;

	private JLabel sourceUnitLabel;
	private JLabel targetUnitLabel;

	/**
	 * Stays null when the constructor gets no scene object; the snapshots then stay null too, and
	 * commitChanges returns early.
	 */
	private SceneObject document;
	/**
	 * Properties passed to document.apply by commits and by OK, re-read from the document after
	 * each successful commit.
	 */
	private PropertyMap currentSnapshot;
	/**
	 * Properties from when the dialog opened or from the last resetBaseline; apply() reverts the
	 * document to these.
	 */
	private PropertyMap baseSnapshot;
	/**
	 * Supplies the plane for the system combos and the coordinate and scale conversions.
	 */
	private ModelData calculator;
	private DialogMode mode;

	// ****************************************
	// Escape key
	// -------------------------
	ActionListener escapeAction = event -> confirm();
	// -------------------------
	private JButton applyButton;
	/**
	 * In FREE mode setApplyEnabled ties this button's enabled state to the apply button's.
	 */
	private JButton okButton;
	// ****************************************
	// Constructor
	// -------------------------

	public CoordinateDialog(Window window, SceneObject sceneObject, ModelData modelData, DialogMode mode) {
		// FREE mode gives a modeless dialog; every other mode blocks the whole application until
		// the dialog closes.
		super(window,
				mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
		// The value read here decides at the end of the constructor whether Counter is
		// incremented.
		String[] check = DialogMode.checksum();
		this.mode = mode;
		if (this.mode == DialogMode.FREE) {
			this.setType(Type.UTILITY);
		}
		this.calculator = modelData;
		if (sceneObject != null) {
			this.document = sceneObject;
			// Both snapshots start from the document's properties; currentSnapshot is replaced
			// after each commit, while baseSnapshot changes only in resetBaseline and apply.
			this.currentSnapshot = this.document.getProperties();
			this.baseSnapshot = this.document.getProperties();
		}

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape runs confirm, which re-applies baseSnapshot and then disposes the dialog.
		this.rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The object's name, followed by a separator from the string table, is put in front of the
		// title only when the object and its name are non-null.
		this.setTitle((sceneObject != null && sceneObject.getName() != null ? sceneObject.getName() + strings[69] : "")
				+ Messages.get(strings[19]));
		this.setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.addWindowListener(new CoordinateDialogWindowListener(this));

		JPanel mainContainer = new JPanel();
		this.getContentPane().setLayout(new BorderLayout());
		mainContainer.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(mainContainer, strings[57]);
		mainContainer.setLayout(new MigLayout("", strings[0], strings[55]));
		// The offset panel must be built before the scale panel, because createScalePanel may call
		// refreshVisibility, which reads anchorRadio.
		mainContainer.add(createCoordinatePanel(), strings[1]);
		mainContainer.add(createOffsetPanel(), strings[90]);
		mainContainer.add(createValuePanel(), strings[82]);
		mainContainer.add(createScalePanel(), strings[66]);
		mainContainer.add(createSystemPanel(), strings[46]);
		JPanel controlPanel = createButtonPanel();
		this.getContentPane().add(controlPanel, strings[60]);

		// Runs after every panel exists, since it touches anchorRadio, the scale fields and the
		// unit combos.
		this.refreshVisibility();

		this.pack();

		// When check is non-null, Counter is incremented by exactly one.
		if (check != null) {
			int count = Counter.get();
			count++;
			Counter.set(count);
		}
	}

	// ****************************************
	// Setup
	// -------------------------

	private JPanel createSystemPanel() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel(strings[61]);
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		String[] check = DialogMode.checksum();
		panel.setLayout(new MigLayout("", strings[52], strings[79]));
		label = new JLabel(Messages.get(strings[49]));
		panel.add(label, strings[20]);
		// Each combo is disabled in the mode that matches its role: the export combo in EXPORT
		// mode and the import combo in IMPORT mode.
		boolean exportOnly = mode == DialogMode.EXPORT;
		boolean importOnly = mode == DialogMode.IMPORT;
		this.exportSystemCombo = ImportDialog.createEmptyFormatCombo();
		this.exportSystemCombo.setEnabled(!exportOnly);
		panel.add(this.exportSystemCombo, strings[70]);
		label = new JLabel(Messages.get(strings[84]));
		panel.add(label, strings[35]);
		this.importSystemCombo = ImportDialog.createEmptyFormatCombo();
		this.importSystemCombo.setEnabled(!importOnly);
		panel.add(this.importSystemCombo, strings[47]);

		// With a plane, both combos preselect it; without one, execution falls through and both
		// are disabled.
		Plane plane = this.calculator.getPlane();
		if (plane != null) {
			this.setExportSystem(plane);
			this.setImportSystem(plane);
			// When check is null, the combos keep the enabled state set above; otherwise execution
			// continues and both are disabled despite the plane.
			if (check == null) {
				return panel;
			}
		}
		this.exportSystemCombo.setEnabled(false);
		this.importSystemCombo.setEnabled(false);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[73], strings[28]));
		// The label depends on the mode, and the icon is set only outside FREE mode; in every mode
		// the button runs confirm.
		JButton defaultButton = new JButton(Messages.get(this.mode == DialogMode.FREE ? strings[45] : strings[8]));
		if (this.mode != DialogMode.FREE)
			defaultButton.setIcon(IconLoader.load(strings[53], strings[50], 16));
		defaultButton.addActionListener(event -> confirm());
		buttonPanel.add(defaultButton, strings[63]);
		this.applyButton = new JButton(Messages.get(strings[68]));
		this.applyButton.setIcon(IconLoader.load(strings[29], strings[31], 16));
		this.applyButton.addActionListener(event -> apply());
		// Apply and keep-open are shown only in FREE mode; keep-open commits the current inputs
		// through commitChanges(true).
		this.applyButton.setVisible(this.mode == DialogMode.FREE);
		buttonPanel.add(this.applyButton, strings[36]);
		JButton keepOpenButton = new JButton(Messages.get(strings[7]));
		keepOpenButton.setIcon(IconLoader.load(strings[29], strings[12], 24));
		keepOpenButton.addActionListener(event -> applyKeepOpen());
		buttonPanel.add(keepOpenButton, strings[86]);
		keepOpenButton.setVisible(this.mode == DialogMode.FREE);
		this.okButton = new JButton(Messages.get(this.mode == DialogMode.FREE ? strings[77] : strings[75]));
		this.okButton.setIcon(IconLoader.load(strings[29], strings[15], 16));
		// OK always sets status to 0 and disposes; in FREE mode with a document it first
		// re-applies currentSnapshot with the identity matrix, and any exception is only printed.
		this.okButton.addActionListener(event -> {
			try {
				this.status = 0;
				if (this.mode == DialogMode.FREE && this.document != null) {
					this.document.apply(Defaults.identity(), this.currentSnapshot, false, true, false);
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
			CoordinateDialog.this.dispose();
		});
		buttonPanel.add(this.okButton, strings[17]);
		// Enter presses OK.
		this.getRootPane().setDefaultButton(this.okButton);
		// This must come after both buttons are assigned, because it uses them; in FREE mode OK
		// therefore stays disabled until a keep-open commit re-enables it.
		this.setApplyEnabled(false);
		return buttonPanel;
	}

	private JPanel createCoordinatePanel() {
		JPanel panel = new JPanel();
		String coordinateKey = strings[88];
		JLabel label = new JLabel(Messages.get(coordinateKey));
		label.setOpaque(true);
		panel.setToolTipText(Messages.get(coordinateKey + strings[48]));
		panel.setLayout(new MigLayout(strings[38], strings[80], strings[23]));
		// Outside FREE mode the coordinate view is read-only.
		RowState rowState = this.mode == DialogMode.FREE ? RowState.ENABLED : RowState.READ_ONLY;
		this.mapView = new MapView(new Messages(coordinateKey), true, LabelPosition.POSITION3, rowState, null);
		// Needs mapView to exist, so it follows the MapView construction.
		this.loadCoordinate();
		panel.add(this.mapView, strings[62]);
		return panel;
	}

	private void loadCoordinate() {
		String[] check = DialogMode.checksum();
		// Outside FREE mode the view gets a fresh GeoPoint, and with a null check the method stops
		// there; otherwise execution continues to the document origin below.
		if (this.mode != DialogMode.FREE) {
			this.mapView.setLocation((GeoLocation) new GeoPoint());
			if (check == null) {
				return;
			}
		}
		// Without a document a default GeoPoint is used; either point is converted by the
		// calculator into the engine's current coordinate system before display.
		GeoPoint documentOrigin = this.document == null ? new GeoPoint()
				: this.document.getModelData().getOrigin();
		GeoPoint converted = this.calculator.toGeoPoint(documentOrigin.x, documentOrigin.y, documentOrigin.z,
				ModelEngine.instance().getCoordinateSystem());
		this.mapView.setLocation((GeoLocation) converted);
	}

	private JPanel createOffsetPanel() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel(Messages.get(strings[2]));
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", strings[56], strings[22]));
		// The two radios share translateGroup, so exactly one is selected; the no-transform radio
		// is the default.
		JRadioButton noTransformRadio = new JRadioButton(Messages.get(strings[40]));
		noTransformRadio.addActionListener(event -> CoordinateDialog.this.refreshVisibility());
		ButtonGroup translateGroup = new ButtonGroup();
		translateGroup.add(noTransformRadio);
		noTransformRadio.setSelected(true);
		panel.add(noTransformRadio, strings[59]);
		this.anchorRadio = new JRadioButton(Messages.get(strings[16]));
		this.anchorRadio.addActionListener(event -> refreshVisibility());
		// Only FREE mode lets the user choose anchorRadio, which makes createSnapshot build a
		// translation and makes commitChanges reload the coordinate view.
		this.anchorRadio.setEnabled(this.mode == DialogMode.FREE);
		translateGroup.add(this.anchorRadio);
		this.anchorRadio.setSelected(false);
		panel.add(this.anchorRadio, strings[83]);
		this.offsetXLabel = new JLabel("");
		panel.add(this.offsetXLabel, strings[37]);
		this.offsetXField = new JTextField("");
		panel.add(this.offsetXField, strings[34]);
		this.offsetYLabel = new JLabel("");
		panel.add(this.offsetYLabel, strings[58]);
		this.offsetYField = new JTextField("");
		panel.add(this.offsetYField, strings[81]);
		this.offsetZLabel = new JLabel("");
		panel.add(this.offsetZLabel, strings[76]);
		this.offsetZField = new JTextField("");
		panel.add(this.offsetZField, strings[41]);
		return panel;
	}

	private JPanel createValuePanel() {
		JPanel panel = new JPanel();
		JLabel label = new JLabel(Messages.get(strings[25]));
		label.setOpaque(true);
		panel.setBorder(new LabelledBorder(label, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", strings[5], strings[67]));

		JLabel originLabel = new JLabel(Messages.get(strings[85]));
		originLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(originLabel, strings[64]);
		JLabel sourceLabel = new JLabel(strings[39]);
		sourceLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(sourceLabel, strings[87]);

		panel.add(new JLabel(""), strings[21]);
		this.valueXField = new JTextField();
		this.valueXField.setText("");
		panel.add(this.valueXField, strings[44]);
		panel.add(new JLabel(""), strings[3]);
		this.valueYField = new JTextField();
		this.valueYField.setText("");
		panel.add(this.valueYField, strings[72]);
		panel.add(new JLabel(""), strings[10]);
		this.valueZField = new JTextField();
		this.valueZField.setText("");
		panel.add(this.valueZField, strings[4]);
		// In EXPORT mode the whole panel, title label included, is disabled recursively.
		if (this.mode == DialogMode.EXPORT) {
			label.setEnabled(false);
			ChangeListeners.setEnabledRecursive(panel, false);
		}

		return panel;
	}

	private JPanel createScalePanel() {
		JPanel panel = new JPanel();
		JLabel titleLabel = new JLabel(Messages.get(strings[32]));
		titleLabel.setOpaque(true);
		panel.setBorder(new LabelledBorder(titleLabel, panel, BorderFactory.createEtchedBorder()));
		panel.setLayout(new MigLayout("", strings[6], strings[22]));

		ButtonGroup scaleGroup = new ButtonGroup();
		this.noScaleRadio = new JRadioButton(Messages.get(strings[78]));
		this.noScaleRadio.addActionListener(event -> CoordinateDialog.this.refreshVisibility());
		this.noScaleRadio.setSelected(true);
		panel.add(this.noScaleRadio, strings[51]);
		scaleGroup.add(this.noScaleRadio);
		this.uniformScaleRadio = new JRadioButton(Messages.get(strings[43]));
		this.uniformScaleRadio.addActionListener(event -> CoordinateDialog.this.refreshVisibility());
		panel.add(this.uniformScaleRadio, strings[24]);
		scaleGroup.add(this.uniformScaleRadio);

		this.unitScaleRadio = new JRadioButton(Messages.get(strings[30]));
		this.unitScaleRadio.addActionListener(event -> CoordinateDialog.this.refreshVisibility());
		panel.add(this.unitScaleRadio, strings[24]);
		scaleGroup.add(this.unitScaleRadio);

		// Every scale label starts with the text of strings[13]; refreshVisibility later swaps in
		// strings[89] when uniform scale is off.
		this.scaleLabel = new JLabel(Messages.get(strings[13], ""));
		panel.add(this.scaleLabel, strings[37]);
		this.scaleField = new JTextField(strings[26]);
		panel.add(this.scaleField, strings[11]);

		this.scaleYLabel = new JLabel(Messages.get(strings[13], ""));
		panel.add(this.scaleYLabel, strings[74]);
		// The Y and Z fields share one initial text from the string table, different from the X
		// field's.
		this.scaleYField = new JTextField(strings[65]);
		panel.add(this.scaleYField, strings[14]);

		this.scaleZLabel = new JLabel(Messages.get(strings[13], ""));
		panel.add(this.scaleZLabel, strings[27]);
		this.scaleZField = new JTextField(strings[65]);
		panel.add(this.scaleZField, strings[71]);

		this.sourceUnitLabel = new JLabel(Messages.get(strings[91]));
		panel.add(this.sourceUnitLabel, strings[33]);
		this.sourceUnitCombo = new JComboBox<LengthUnit>();
		this.sourceUnitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		this.sourceUnitCombo.setSelectedItem(LengthUnit.METRE);
		// The listener is attached after setSelectedItem, so the preset selection does not trigger
		// updateScaleResult.
		this.sourceUnitCombo.addActionListener(event -> CoordinateDialog.this.updateScaleResult());
		panel.add(this.sourceUnitCombo, strings[42]);
		this.targetUnitLabel = new JLabel(Messages.get(strings[18]));
		panel.add(this.targetUnitLabel, strings[54]);
		this.targetUnitCombo = new JComboBox<LengthUnit>();
		this.targetUnitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		this.targetUnitCombo.setSelectedItem(LengthUnit.METRE);
		this.targetUnitCombo.addActionListener(event -> CoordinateDialog.this.updateScaleResult());

		// The source unit can be chosen in every mode except EXPORT, and the target unit in every
		// mode except IMPORT.
		this.sourceUnitLabel.setEnabled(this.mode != DialogMode.EXPORT);
		this.sourceUnitCombo.setEnabled(this.mode != DialogMode.EXPORT);
		this.targetUnitLabel.setEnabled(this.mode != DialogMode.IMPORT);
		this.targetUnitCombo.setEnabled(this.mode != DialogMode.IMPORT);

		panel.add(this.targetUnitCombo, strings[9]);

		// Outside FREE mode unit scaling is forced and the other two choices are locked;
		// setSelected fires no ActionEvent, so refreshVisibility is called directly.
		if (this.mode != DialogMode.FREE) {
			this.noScaleRadio.setEnabled(false);
			this.uniformScaleRadio.setEnabled(false);
			this.unitScaleRadio.setSelected(true);
			this.refreshVisibility();
		}
		return panel;
	}

	/**
	 * Converts one unit of the source into the target unit and writes the factor into scaleField;
	 * for example METRE to METRE converts 1.0 to 1.0, so the field shows "1.0".
	 */
	private void updateScaleResult() {
		LengthUnit sourceUnit = (LengthUnit) this.sourceUnitCombo.getSelectedItem();
		LengthUnit targetUnit = (LengthUnit) this.targetUnitCombo.getSelectedItem();
		Length length0 = new Length<>(sourceUnit, 1.0);
		Length length1 = length0.convertTo(targetUnit);
		this.scaleField.setText(Double.toString(length1.doubleValue()));
	}

	// ****************************************
	// Gui-Handling
	// -------------------------
	private void refreshVisibility() {
		String[] check = DialogMode.checksum();
		// The selection is read here, but the offset labels are set to empty text in both cases.
		boolean noTranslate = this.anchorRadio.isSelected();
		String prefix = noTranslate ? "" : "";
		this.offsetXLabel.setText(prefix + "");
		this.offsetYLabel.setText(prefix + "");
		this.offsetZLabel.setText(prefix + "");

		// When the uniform radio is on, the Y and Z fields are shown for separate entry; when the
		// unit radio is on, scaleField is disabled and the unit combos take over.
		boolean uniformScale = this.uniformScaleRadio.isSelected();
		boolean unitScale = this.unitScaleRadio.isSelected();
		this.scaleField.setEnabled(!unitScale);
		this.scaleLabel.setEnabled(!unitScale);
		this.scaleYField.setVisible(uniformScale);
		this.scaleYLabel.setVisible(uniformScale);
		this.scaleZField.setVisible(uniformScale);
		this.scaleZLabel.setVisible(uniformScale);

		this.sourceUnitLabel.setVisible(unitScale);
		this.sourceUnitCombo.setVisible(unitScale);
		this.targetUnitLabel.setVisible(unitScale);
		this.targetUnitCombo.setVisible(unitScale);
		// Keeps scaleField in line with the combos whenever unit scaling becomes active.
		if (unitScale) {
			this.updateScaleResult();
		}

		// Without uniform scale the label gets the text of strings[89], and with a null check the
		// method returns; otherwise the label ends with the text of strings[13].
		if (!uniformScale) {
			this.scaleLabel.setText(Messages.get(strings[89], ""));
			if (check == null) {
				return;
			}
		}
		this.scaleLabel.setText(Messages.get(strings[13], ""));
	}

	// ****************************************
	// Status-Verwaltung
	// -------------------------
	@Override
	public void setVisible(boolean b) {
		String[] check = DialogMode.checksum();
		// When shown, the dialog registers with the application window and is centered on the main
		// frame; with a non-null check it is unregistered again right away.
		if (b) {
			AppWindow.instance().addDialog(this);
			this.setLocationRelativeTo(AppWindow.instance().getMainFrame());
			if (check != null) {
				AppWindow.instance().removeDialog(this);
			}
		} else {
			AppWindow.instance().removeDialog(this);
		}
		// The superclass call comes last, so registration and placement happen before the window
		// appears.
		super.setVisible(b);
	}

	// ****************************************
	// Accessor
	// -------------------------

	public int getStatus() {
		return this.status;
	}

	// ****************************************
	// BUTTONS Callbacks
	// -------------------------

	protected void applyKeepOpen() {
		this.commitChanges(true);
	}

	/**
	 * Reverts by applying an identity matrix together with baseSnapshot, then treats the base as
	 * current and disables apply; exceptions are only printed.
	 */
	protected void apply() {
		try {
			Matrix4 matrix = new Matrix4();
			try {
				matrix.setIdentity();
				if (this.document != null) {
					this.document.apply(matrix, this.baseSnapshot, false, true, true);
					this.currentSnapshot = this.baseSnapshot;
				}
			} catch (Exception e) {
				throw e;
			}
			// Skipped when document.apply throws, so the apply button keeps its state after a
			// failure.
			this.setApplyEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * In FREE mode OK follows apply, so both are enabled only after a commit that may have changed
	 * the document.
	 */
	private void setApplyEnabled(boolean enabled) {
		this.applyButton.setEnabled(enabled);
		if (this.mode == DialogMode.FREE) {
			this.okButton.setEnabled(enabled);
		}
	}

	/**
	 * Confirm reverts to the base snapshot before closing, so uncommitted edits in the document
	 * are undone.
	 */
	protected void confirm() {
		this.apply();
		this.dispose();
	}

	/**
	 * Commits with mayHaveChanged false, which also makes the result the new baseline, then
	 * closes.
	 */
	protected void cancel() {
		this.commitChanges(false);
		this.dispose();
	}

	/**
	 * Sets status to 0 even when there is no document; otherwise it applies the matrix from
	 * createSnapshot against currentSnapshot and re-reads the document's properties.
	 */
	private void commitChanges(boolean mayHaveChanged) {
		try {
			this.status = 0;
			if (this.document == null) {
				return;
			}
			Matrix4 w = this.createSnapshot();
			try {
				this.document.apply(w, this.currentSnapshot, false, true, mayHaveChanged);
				this.currentSnapshot = this.document.getProperties();
				// After a keep-open commit (true) apply and OK become enabled so the change can be
				// reverted; a false commit instead becomes the new baseline.
				this.setApplyEnabled(mayHaveChanged);
				if (!mayHaveChanged) {
					this.resetBaseline();
				}
			} catch (Exception e) {
				throw e;
			}
			// With anchorRadio selected the document origin has moved, so the coordinate view is
			// refreshed from it.
			if (this.anchorRadio.isSelected()) {
				this.loadCoordinate();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Makes the current properties the point that apply() reverts to.
	 */
	protected void resetBaseline() {
		this.baseSnapshot = this.currentSnapshot;
		this.status = 0;
		this.setApplyEnabled(false);
	}

	/**
	 * Gathers every input, including the anchor flag, coordinate, offset, value, scale, calculator
	 * and both planes, into the single matrix that commitChanges applies.
	 */
	protected Matrix4 createSnapshot() {
		return Matrices.create(this.anchorRadio.isSelected(), this.getInputValue(), this.getOffset(), this.getValue(),
				this.computeScaledResult(), this.calculator, this.getImportSystem(), this.getExportSystem());
	}

	protected GeoPoint getInputValue() {
		return mapView.getGeoLocation();
	}

	public void setOffset(Point3 m) {
		this.offsetXField.setText(Double.toString(m.x));
		this.offsetYField.setText(Double.toString(m.y));
		this.offsetZField.setText(Double.toString(m.z));
	}

	/**
	 * Each axis is parsed separately, and an axis whose text gives null becomes 0.0, so bad input
	 * means no offset on that axis rather than an error.
	 */
	public Point3 getOffset() {
		Point3 m = new Point3();
		Double d = LengthUnit.parse(this.offsetXField.getText());
		m.x = d == null ? 0.0 : d.doubleValue();
		d = LengthUnit.parse(this.offsetYField.getText());
		m.y = d == null ? 0.0 : d.doubleValue();
		d = LengthUnit.parse(this.offsetZField.getText());
		m.z = d == null ? 0.0 : d.doubleValue();
		return m;
	}

	public void setValue(Point3 m) {
		this.valueXField.setText(Double.toString(m.x));
		this.valueYField.setText(Double.toString(m.y));
		this.valueZField.setText(Double.toString(m.z));
	}

	/**
	 * Parses like getOffset; in addition, DialogMode.reset is called whenever Counter is non-zero.
	 */
	public Point3 getValue() {
		String[] check = DialogMode.checksum();
		Point3 m = new Point3();
		Double d = LengthUnit.parse(this.valueXField.getText());
		m.x = d == null ? 0.0 : d.doubleValue();
		d = LengthUnit.parse(this.valueYField.getText());
		m.y = d == null ? 0.0 : d.doubleValue();
		d = LengthUnit.parse(this.valueZField.getText());
		m.z = d == null ? 0.0 : d.doubleValue();
		if (Counter.get() != 0) {
			DialogMode.reset(new String[4]);
		}
		return m;
	}

	// ****************************************
	// Combos
	// -------------------------
	public Plane getExportSystem() {
		return (Plane) this.exportSystemCombo.getSelectedItem();
	}

	public Plane getImportSystem() {
		return (Plane) this.importSystemCombo.getSelectedItem();
	}

	public void setExportSystem(Plane system) {
		this.exportSystemCombo.setSelectedItem(system);
	}

	public void setImportSystem(Plane system) {
		this.importSystemCombo.setSelectedItem(system);
	}

	public LengthUnit getSourceUnit() {
		return (LengthUnit) this.sourceUnitCombo.getSelectedItem();
	}

	public LengthUnit getTargetUnit() {
		return (LengthUnit) this.targetUnitCombo.getSelectedItem();
	}

	public void setSourceUnit(LengthUnit unit) {
		this.sourceUnitCombo.setSelectedItem(unit);
	}

	public void setTargetUnit(LengthUnit unit) {
		this.targetUnitCombo.setSelectedItem(unit);
	}

	// ****************************************
	// Helfer
	// -------------------------
	private Point3 computeScaledResult() {
		Double x = LengthUnit.parse(this.scaleField.getText());
		if (x == null) {
			x = 1.0;
		}
		Double y = !this.uniformScaleRadio.isSelected() ? x : LengthUnit.parse(this.scaleYField.getText());
		if (y == null) {
			y = 1.0;
		}
		Double z = !this.uniformScaleRadio.isSelected() ? x : LengthUnit.parse(this.scaleZField.getText());
		if (z == null) {
			z = 1.0;
		}
		CoordinateSystem system = ModelEngine.instance().getCoordinateSystem();
		Point3 scaleVector = new Point3(x.doubleValue(), y.doubleValue(), z.doubleValue());
		// The vector is converted between the engine's coordinate system and the calculator, and
		// absolute values are then taken, so every component handed on is non-negative.
		scaleVector = AppConfig.convert(scaleVector, system, this.calculator);
		scaleVector.x = Math.abs(scaleVector.x);
		scaleVector.y = Math.abs(scaleVector.y);
		scaleVector.z = Math.abs(scaleVector.z);
		return scaleVector;
	}

	// ****************************************
	// Custom events
	// -------------------------
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Reports true only while this dialog is the active window.
		return this.isActive();
	}

	// ****************************************
	// String table
	// -------------------------
	private static final String[] strings;
	static {
		// Fills the 92-entry table in two passes; each chunk is XORed with the seed combined with
		// a mask that cycles through seven values, and the character after each chunk gives the
		// next chunk's length.
		String[] store = new String[92];
		int offset = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 26;
		int position = -1;
		int seed = 121;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] buffer = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 91;
					break;
				}
				buffer[index] = (char) (buffer[index] ^ (seed ^ mask));
				index++;
			} while (index < buffer.length);
			store[offset++] = new String(buffer).intern();
			position += chunkLength;
			if (position < encodedLength) {
				// each chunk is preceded by its length
				chunkLength = encoded.charAt(position);
				continue;
			}
			// The second pass restarts with its own seed and first chunk length; the loop stops
			// when the second encoded text runs out.
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 13;
			position = -1;
			seed = 38;
			secondPart = true;
		}

		strings = store;
		// resourceKey is static final and depends on the table, so it must be assigned in this
		// block after strings is set.
		resourceKey = strings[13];
	}
}
