package ui;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.ButtonState;
import unnamed.ComponentUtils;
import unnamed.CoordinateField;
import unnamed.ConnectionConfig;
import unnamed.Defaults;
import unnamed.Editor;
import unnamed.FieldType;
import unnamed.IconLoader;
import unnamed.ImportDialog;
import unnamed.KeyHandler;
import unnamed.Measure;
import unnamed.Messages;
import unnamed.MatrixFactory;
import unnamed.ObservableNode;
import unnamed.OutputLocation;
import unnamed.PropertyMap;
import unnamed.ComponentTitledBorder;
import unnamed.Unit;
import unnamed.UnitConverter;
import unnamed.UnitSystem;
import unnamed.App;
import unnamed.DrawingContext;

/**
 * Diálogo para edição precisa de um ponto, com painéis de origem, destino,
 * deslocamento e formato, e conversão de unidades.
 */
public class CoordinatePointDialog extends JDialog implements KeyHandler{

	private static final long serialVersionUID = -2448291289378697311L;
	
	private static final String strings;
	
	private CoordinateField coordinateField;
	private JRadioButton originRadio;
	private JTextField originXField, originYField, originZField;
	private JLabel originXLabel, originYLabel, originZLabel;
	private JTextField targetXField, targetYField, targetZField;
	private JRadioButton cartesianRadio, relativeRadio,  polarRadio;
	private JTextField valueXField, valueYField, valueZField;
	private JLabel valueXLabel, valueYLabel, valueZLabel;
	
	private JComboBox<UnitSystem> sourceFormatCombo, targetFormatCombo;
	
	private JComboBox<Unit> sourceUnitCombo, targetUnitCombo;
	private int result = JOptionPane.CANCEL_OPTION;
	private JLabel sourceUnitLabel, targetUnitLabel;
	
	private Editor session;
	private PropertyMap currentState, savedState;
	private ConnectionConfig document;
	
	private DialogMode mode;
	
	ActionListener escapeListener = act -> {
			onOk();
	};
	
	private JButton applyButton, confirmButton;
	
	/**
	 * Construtor.
	 * @param parent Janela pai.
	 * @param session Editor de sessão.
	 * @param doc Configuração de conexão.
	 * @param m Modo do diálogo.
	 */
	public CoordinatePointDialog(Window parent, Editor session,
			ConnectionConfig doc, DialogMode m) {
		super(parent, m == DialogMode.FREE ?
				Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
		ObservableNode[] nodes = DialogMode.getNodes();
		this.mode = m;
		if (this.mode == DialogMode.FREE) {
			this.setType(Window.Type.UTILITY);
		}
		this.document = doc;
		if(session != null){
			this.session = session;
			this.currentState = session.getState();
			this.savedState = session.getState();
		}

		//ESC para sair.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escape,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		String sessionName = session != null
				&& session.getName() != null ? session.getName()
				+ decodedStrings[86] : "";
		this.setTitle((sessionName) +
				Messages.get(decodedStrings[70]));
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new CloseListener(this));
		
		JPanel mainPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, decodedStrings[19]);
		mainPanel.setLayout(new MigLayout("", decodedStrings[2],
				decodedStrings[81]));

		mainPanel.add(createPointPanel(), decodedStrings[28]);
		mainPanel.add(createOriginPanel(), decodedStrings[48]);
		mainPanel.add(createTargetPanel(), decodedStrings[15]);
		mainPanel.add(createOffsetPanel(), decodedStrings[18]);
		mainPanel.add(createFormatPanel(), decodedStrings[8]);
		
		JPanel rootPanel = createButtonPanel();
		getContentPane().add(rootPanel, decodedStrings[16]);
		updateLabels();
		pack();
		if (nodes != null) {
			ObservableNode.setPool(new ObservableNode[2]);
		}
	}
	
	/**
	 * Cria o painel de formato.
	 * @return Painel de formato.
	 */
	private JPanel createFormatPanel() {
		ObservableNode[] nodes = DialogMode.getNodes();
		
		JPanel panel = new JPanel();
		
		String unitsLabelText = decodedStrings[35];
		
		JLabel label = new JLabel(unitsLabelText);
		label.setOpaque(true);
		panel.setBorder(new ComponentTitledBorder(label, panel, 
				BorderFactory.createEtchedBorder()));
		
		panel.setLayout(new MigLayout("", decodedStrings[12], 
				decodedStrings[50]));
		
		panel.add(new JLabel(Messages.get(decodedStrings[82])), 
				decodedStrings[89]);
		
		boolean export = mode == DialogMode.EXPORT;
		boolean importt = mode == DialogMode.IMPORT;
		
		sourceFormatCombo = ImportDialog.createEmptyFormatComboBox();
		sourceFormatCombo.setEnabled(!export);
		panel.add(sourceFormatCombo, decodedStrings[57]);
		
		panel.add(new JLabel(Messages.get(decodedStrings[63])),
				decodedStrings[10]);
		targetFormatCombo = ImportDialog.createEmptyFormatComboBox();
		targetFormatCombo.setEnabled(!importt);
		panel.add(targetFormatCombo, decodedStrings[21]);
		
		UnitSystem globalFormat = document.getUnitSystem();

		if (globalFormat != null) {
			setSourceFormat(globalFormat);
			setTargetFormat(globalFormat);
			if (nodes == null) {
				return panel;
			}
		}
		sourceFormatCombo.setEnabled(false);
		targetFormatCombo.setEnabled(false);
		return panel;
	}
	
	/**
	 * Cria o painel de botões.
	 * @return Painel de botões.
	 */
	private JPanel createButtonPanel() {
	
		JPanel rootPanel = new JPanel();
		rootPanel.setLayout(new MigLayout("", decodedStrings[79],
				decodedStrings[90]));
		
		String okText = (mode == DialogMode.FREE) ? decodedStrings[34]
				: decodedStrings[27];
		
		JButton okButton = new JButton(Messages.get(okText));
		
		if(mode != DialogMode.FREE){
			okButton.setIcon(IconLoader.load(decodedStrings[5],
					decodedStrings[84], 16));
		}
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		});
		rootPanel.add(okButton, decodedStrings[14]);
		
		applyButton = new JButton(Messages.get(decodedStrings[43]));
		applyButton.setIcon(IconLoader.load(decodedStrings[1],
				decodedStrings[56], 16));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commitChanges();
			}
		});
		applyButton.setVisible(mode == DialogMode.FREE);
		
		rootPanel.add(applyButton, decodedStrings[25]);
		
		JButton resetButton = new JButton(Messages.get(decodedStrings[61]));
		resetButton.setIcon(IconLoader.load(decodedStrings[1],
				decodedStrings[49], 24));
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onApply();
			}
		});
		
		rootPanel.add(resetButton, decodedStrings[54]);
		
		resetButton.setVisible(mode == DialogMode.FREE);

		String confirmText = (mode == DialogMode.FREE) ? decodedStrings[76]
				: decodedStrings[4];
		
		confirmButton = new JButton(Messages.get(confirmText));
		
		confirmButton.setIcon(IconLoader.load(decodedStrings[1],
				decodedStrings[77], 16));
		confirmButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
				result = JOptionPane.OK_OPTION;
				if(mode == DialogMode.FREE){
					if(session != null){
						session.applyTransform(Defaults.identity(), 
							currentState, true, false, true, false);}
				}} catch(Exception e){
					System.err.println(e.getMessage());
				}
				dispose();
			}
		});
		
		rootPanel.add(confirmButton, decodedStrings[7]);
		
		getRootPane().setDefaultButton(confirmButton);

		setButtonsEnabled(false);
		
		return rootPanel;
	}
	
	/**
	 * Cria o painel de coordenadas.
	 * @return Painel de coordenadas.
	 */
	private JPanel createPointPanel(){
		
		JPanel pointPanel = new JPanel();
		
		String pointStr = decodedStrings[32];
		
		JLabel pointLabel = new JLabel(Messages.get(pointStr));
		pointLabel.setOpaque(true);
		pointPanel.setToolTipText(Messages.get(pointStr +
				decodedStrings[53]));
		
		pointPanel.setLayout(new MigLayout(decodedStrings[65], 
				decodedStrings[46], decodedStrings[47]));
		
		//Editavel para o modo free, read_only para os outros modos.
		ButtonState fieldState = (mode == DialogMode.FREE) ?
				ButtonState.ENABLED : ButtonState.READ_ONLY;
		
		Messages messages = new Messages(pointStr);
		
		coordinateField = new CoordinateField(messages, true, 
				FieldType.POSITION3, fieldState, null);
			
		updateCoordinateField();
		
		pointPanel.add(coordinateField, decodedStrings[44]);
		
		return pointPanel;
	}
	
	/**
	 * Refresca o campo para as coordenadas atuais.
	 */
	private void updateCoordinateField() {
		
		ObservableNode[] nodes = DialogMode.getNodes();
		
		if (mode != DialogMode.FREE) {
			coordinateField.setPoint(new Point32());
			if (nodes == null) {
				return;
			}
		}
		Point32 origin ;
		
		if (session == null) {
			origin = new Point32();
		} else {
			origin = session.getModel().getPosition();
		}
		
		Point32 p = document.convertPoint(origin.x, origin.y,origin.z, 
				DrawingContext.getInstance().getUnitConverter());
		
		coordinateField.setPoint(p);
	}
	
	/**
	 * Cria o painel de origem.
	 * @return Painel de origem.
	 */
	private JPanel createOriginPanel(){
		JPanel originPanel = new JPanel();
		
		String originStr = decodedStrings[24];
		
		JLabel originLabel = new JLabel(Messages.get(originStr));
		originLabel.setOpaque(true);
		originPanel.setBorder(new ComponentTitledBorder(originLabel, originPanel, 
				BorderFactory.createEtchedBorder()));
		 
		originPanel.setLayout(new MigLayout("", decodedStrings[38], 
				decodedStrings[9]));
		
		JRadioButton globalOriginRadio = new JRadioButton(Messages
				.get(decodedStrings[31]));
		
		
		globalOriginRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateLabels();
			}
		});
		
		ButtonGroup originGroup = new ButtonGroup();
		originGroup.add(globalOriginRadio);
		
		globalOriginRadio.setSelected(true);
		
		originPanel.add(globalOriginRadio, decodedStrings[30]);
		
		this.originRadio = new JRadioButton(Messages.get(
				decodedStrings[26]));
		
		this.originRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateLabels();
			}
		});
		
		this.originRadio.setEnabled(mode == DialogMode.FREE);

		originGroup.add(this.originRadio);
		
		this.originRadio.setSelected(false);
		
		originPanel.add(this.originRadio, decodedStrings[17]);
		
		originXLabel = new JLabel("");
		originPanel.add(originXLabel, decodedStrings[87]);
		originXField = new JTextField("");
		originPanel.add(originXField, decodedStrings[11]);
		
		originYLabel = new JLabel("");
		originPanel.add(originYLabel, decodedStrings[58]);
		originYField = new JTextField("");
		originPanel.add(originYField,decodedStrings[72]);

		originZLabel = new JLabel("");
		originPanel.add(originZLabel, decodedStrings[62]);

		originZField = new JTextField("");
		originPanel.add(originZField, decodedStrings[40]);
		
		return originPanel;
	}
	
	/**
	 * Cria o painel coordenadas de destino.
	 * @return Painel coordenadas de destino.
	 */
	private JPanel createTargetPanel(){
		JPanel targetPanel = new JPanel();
		
		String targetStr = decodedStrings[67];
		
		JLabel targetLabel = new JLabel(Messages.get(targetStr));
		targetLabel.setOpaque(true);
		
		targetPanel.setBorder(new ComponentTitledBorder(targetLabel, targetPanel, 
				BorderFactory.createEtchedBorder()));
		
		targetPanel.setLayout(new MigLayout("", decodedStrings[41], 
				decodedStrings[9]));
		
		JLabel targetXLabel = new JLabel(Messages.get(
				decodedStrings[60]));
		
		targetXLabel.setHorizontalAlignment(SwingConstants.CENTER);
		targetPanel.add(targetXLabel, decodedStrings[22]);
		
		JLabel deltaLabel = new JLabel(decodedStrings[85]);
		
		deltaLabel.setHorizontalAlignment(SwingConstants.CENTER);
		targetPanel.add(deltaLabel, decodedStrings[37]);
		
		
		targetPanel.add(new JLabel(""), decodedStrings[73]);
		targetXField = new JTextField();
		targetXField.setText("");
		targetPanel.add(targetXField, decodedStrings[39]);
		
		targetPanel.add(new JLabel(""), decodedStrings[6]);
		targetYField = new JTextField();
		targetYField.setText("");
		targetPanel.add(targetYField, decodedStrings[68]);
		
		targetPanel.add(new JLabel(""), decodedStrings[91]);
		targetZField = new JTextField();
		targetZField.setText("");
		targetPanel.add(targetZField,decodedStrings[29]);
		
		if (mode == DialogMode.EXPORT) {
			targetLabel.setEnabled(false);
			ComponentUtils.setEnabledRecursive(targetPanel, false);
		}
		return targetPanel;
	}
	
	/**
	 * Cria o painel de deslocamento.
	 * @return Painel de deslocamento.
	 */
	private JPanel createOffsetPanel(){
		
		JPanel offPanel = new JPanel();
		
		String deltaPanelStr = decodedStrings[59];
		
		JLabel deltaLabel = new JLabel(Messages.get(deltaPanelStr));
		deltaLabel.setOpaque(true);
		
		offPanel.setBorder(new ComponentTitledBorder(deltaLabel, offPanel, 
				BorderFactory.createEtchedBorder()));
		
		offPanel.setLayout(new MigLayout("", decodedStrings[0],
				decodedStrings[20]));
		
		ButtonGroup deltaGroup = new ButtonGroup();
		
		cartesianRadio = new JRadioButton(Messages
				.get(decodedStrings[51]));

		cartesianRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateLabels();
			}
		});
		
		cartesianRadio.setSelected(true);
		offPanel.add(cartesianRadio, decodedStrings[36]);
		deltaGroup.add(cartesianRadio);
		
		relativeRadio = new JRadioButton(Messages.get(
				decodedStrings[52]));

		relativeRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateLabels();
			}
		});
		
		offPanel.add(relativeRadio, decodedStrings[3]);
		deltaGroup.add(relativeRadio);
		
		polarRadio = new JRadioButton(Messages.get(decodedStrings[69]));
		
		polarRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateLabels();
			}
		});
		
		offPanel.add(polarRadio, decodedStrings[3]);
		deltaGroup.add(polarRadio);
		
		valueXLabel = new JLabel(Messages.get(decodedStrings[74], ""));

		offPanel.add(valueXLabel, decodedStrings[87]);
		
		valueXField = new JTextField(decodedStrings[23]);
		offPanel.add(valueXField, decodedStrings[78]);
		
		valueYLabel = new JLabel(Messages.get(decodedStrings[74], ""));
		
		offPanel.add(valueYLabel, decodedStrings[13]);
		
		valueYField = new JTextField(decodedStrings[33]);
		
		offPanel.add(valueYField, decodedStrings[75]);
		
		valueZLabel = new JLabel(Messages.get(decodedStrings[74], ""));
		
		offPanel.add(valueZLabel, decodedStrings[80]);
		
		valueZField = new JTextField(decodedStrings[33]);
		
		offPanel.add(valueZField, decodedStrings[45]);
		
		sourceUnitLabel = new JLabel(Messages.get(decodedStrings[42]));
		
		offPanel.add(sourceUnitLabel, decodedStrings[83]);
		
		sourceUnitCombo = new JComboBox<Unit>();
		sourceUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
		
		sourceUnitCombo.setSelectedItem(Unit.METRE);
		sourceUnitCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConvertedValue();
			}
		});
		
		offPanel.add(sourceUnitCombo, decodedStrings[64]);
		
		targetUnitLabel = new JLabel(Messages.get(decodedStrings[55]));
		
		offPanel.add(targetUnitLabel, decodedStrings[88]);
		
		targetUnitCombo = new JComboBox<Unit>();
		
		targetUnitCombo.setModel(new DefaultComboBoxModel<Unit>(Unit.values()));
		
		targetUnitCombo.setSelectedItem(Unit.METRE);
		targetUnitCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateConvertedValue();
			}
		});
		
		sourceUnitLabel.setEnabled(mode != DialogMode.EXPORT);
		sourceUnitCombo.setEnabled(mode != DialogMode.EXPORT);
		targetUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		targetUnitCombo.setEnabled(mode != DialogMode.IMPORT);
		
		offPanel.add(targetUnitCombo, decodedStrings[71]);
		
		if (mode != DialogMode.FREE) {
			cartesianRadio.setEnabled(false);
			relativeRadio.setEnabled(false);
			polarRadio.setSelected(true);
			updateLabels();
		}
		return offPanel;
	}
	
	/**
	 * Escreve no campo X o fator de conversão entre as unidades escolhidas.
	 */
	private void updateConvertedValue() {
		
		Unit sourceUnit = (Unit) sourceUnitCombo.getSelectedItem();
		
		Unit targetUnit = (Unit) targetUnitCombo.getSelectedItem();
		
		Measure<Unit> source = new Measure<Unit>(sourceUnit, 1.0);
		
		Measure<Unit> target = source.convertTo(targetUnit);

		valueXField.setText(Double.toString(target.doubleValue()));
	}
	
	/**
	 * Atualiza rótulos e visibilidade dos campos conforme as opções escolhidas.
	 */
	private void updateLabels() {
		ObservableNode[] nodes = DialogMode.getNodes();
		boolean local = originRadio.isSelected();
		String originText = local ? "" : "";
		originXLabel.setText(originText + "");
		originYLabel.setText(originText + "");
		originZLabel.setText(originText + "");
		
		boolean cartesian =  relativeRadio.isSelected();
		boolean polar = polarRadio.isSelected();
		valueXField.setEnabled(!polar);
		valueXLabel.setEnabled(!polar);

		valueYField.setVisible(cartesian);
		valueYLabel.setVisible(cartesian);
		valueZField.setVisible(cartesian);
		valueZLabel.setVisible(cartesian);
		
		sourceUnitLabel.setVisible(polar);
		sourceUnitCombo.setVisible(polar);
		targetUnitLabel.setVisible(polar);
		targetUnitCombo.setVisible(polar);
	
		if (polar) {
			updateConvertedValue();
		}
		
		if (!cartesian) {
			valueXLabel.setText(Messages.get(decodedStrings[66], ""));
			if (nodes == null) {
				return ;
			}
		}
		valueXLabel.setText(Messages.get(decodedStrings[74], ""));
	}
	
	@Override
	public void setVisible(boolean visible) {
		ObservableNode[] pool = DialogMode.getNodes();
		
		if (visible) {
			App.getInstance().addWindow(this);
			setLocationRelativeTo(App.getInstance().getMainFrame());
			if(pool != null){
				App.getInstance().removeWindow(this);
			}
		} else {
			App.getInstance().removeWindow(this);
		}
		super.setVisible(visible);
	}
	
	/**
	 * Obter o resultado da caixa de diálogo.
	 * @return Resultado da caixa de diálogo.
	 */
	public int getResult() {
		return result;
	}
	
	protected void onApply() {
		applyValues(true);
	}
	
	/**
	 * Compromete as mudanças na sessão ativa.
	 */
	protected void commitChanges() {
		try {
			Matrix4 identity = new Matrix4();
			try {
				identity.setIdentity();
				if (session != null) {
					session.applyTransform(identity, savedState, 
							true, false, true, true);
					currentState = savedState;
				}
			} catch (Exception e) {
				throw toException(e);
			}
			setButtonsEnabled(false);
		} catch (Exception completoCommand) {
			System.err.println(completoCommand.getMessage());
		}

	}
	
	/**
	 * Ativa ou desativa os botões Aplicar e Confirmar.
	 * @param enabled Flag para o estado do botão.
	 */
	private void setButtonsEnabled(boolean enabled) {
		applyButton.setEnabled(enabled);
		if (mode == DialogMode.FREE) {
			confirmButton.setEnabled(enabled);
		}
	}
	
	protected void onOk() {
		commitChanges();
		dispose();
	}
	
	protected void onCancel() {
		applyValues(false);
		dispose();
	}
	
	/**
	 * Aplica a transformação indicada pelos campos à sessão do editor.
	 * @param updateGui Opção de manter as mudanças pendentes na interface.
	 */
	private void applyValues(boolean updateGui) {
		try {
			result = JOptionPane.OK_OPTION;
			if (session == null) {
				return;
			}
			Matrix4 local = buildResult(); 
			try {
				session.applyTransform(local, currentState, 
						true, false, true, updateGui);
				currentState = session.getState();
				setButtonsEnabled(updateGui);
				if (!updateGui) {
					resetState();
				}
			} catch (Exception e) {
				throw toException(e);
			}
			if (originRadio.isSelected()) {
				updateCoordinateField();
			}
		} catch (Exception applyValueCommand) {
			System.err.println(applyValueCommand.getMessage());
		}
	}
	
	/**
	 * Guarda o estado atual como estado gravado e desativa os botões.
	 */
	protected void resetState() {
		savedState = currentState;
		result = JOptionPane.OK_OPTION;
		setButtonsEnabled(false);
	}
	
	/**
	 * Construir o resultado matriz a partir das entradas do utilizador.
	 * @return Matriz de transformação.
	 */
	protected Matrix4 buildResult() {
		return MatrixFactory.create(originRadio.isSelected(), 
				getCoordinate(), readOrigin(), readTarget(), readRelativeVector(), document, getTargetFormat(),
				getSourceFormat());
	}
	
	/**
	 * Obter a coordenada atual do campo de coordenadas.
	 * @return Coordenada atual.
	 */
	protected Point32 getCoordinate() {
		return coordinateField.getPoint();
	}
	
	/**
	 * Define X, Y e Z da origem.
	 * @param globalOrigin Localização da origem.
	 */
	public void setOrigin(Vector3 globalOrigin) {
		originXField.setText(Double.toString(globalOrigin.x));
		originYField.setText(Double.toString(globalOrigin.y));
		originZField.setText(Double.toString(globalOrigin.z));
	}
	
	/**
	 * Ler a origem dos campos; valores inválidos contam como 0.
	 * @return Localização de origem.
	 */
	public Vector3 readOrigin() {
		Vector3 origin = new Vector3();
		Double target = Unit.parse(originXField.getText());
		if (target == null) {
			target = 0.0;
		}
		origin.x = target.doubleValue();
		
		target = Unit.parse(originYField.getText());
		if (target == null) {
			target = 0.0;
		}
		origin.y = target.doubleValue();
		target = Unit.parse(originZField.getText());
		if (target == null) {
			target = 0.0;
		}
		origin.z = target.doubleValue();
		return origin;
	}
	
	/**
	 * Define X, Y e Z do destino.
	 * @param globalTarget A localização do destino.
	 */
	public void setTarget(Vector3 globalTarget) {
		targetXField.setText(Double.toString(globalTarget.x));
		targetYField.setText(Double.toString(globalTarget.y));
		targetZField.setText(Double.toString(globalTarget.z));
	}
	
	/**
	 * Ler o destino dos campos; valores inválidos contam como 0.
	 * @return Localização de destino.
	 */
	public Vector3 readTarget() {
		Vector3 target = new Vector3();
		ObservableNode[] som = DialogMode.getNodes();
		Double value = Unit.parse(targetXField.getText());
		
		target.x = (value == null) ? 0 : value.doubleValue();
		value = Unit.parse(targetYField.getText());
		target.y = (value == null) ? 0 : value.doubleValue();
		
		value = Unit.parse(targetZField.getText());
		target.z = (value == null) ? 0 : value.doubleValue();
		if(ObservableNode.getPool() == null){
			DialogMode.setNodes(new ObservableNode[1]);
		}
		return target;
	}
	
	/**
	 * Obter o formato de unidades de origem.
	 * @return O formato de unidades de origem.
	 */
	public UnitSystem getSourceFormat() {
		return ((UnitSystem) sourceFormatCombo.getSelectedItem());
	}
	
	/**
	 * Obter o formato de unidades de destino.
	 * @return O formato de unidades de destino.
	 */
	public UnitSystem getTargetFormat() {
		return ((UnitSystem) targetFormatCombo.getSelectedItem());
	}
	
	/**
	 * Define o formato de unidades de origem.
	 * @param sourceFormat O formato de unidades de origem.
	 */
	public void setSourceFormat(UnitSystem sourceFormat) {
		sourceFormatCombo.setSelectedItem(sourceFormat);
	}
	
	/**
	 * Define o formato de unidades de destino.
	 * @param targetFormat O formato de unidades de destino.
	 */
	public void setTargetFormat(UnitSystem targetFormat) {
		targetFormatCombo.setSelectedItem(targetFormat);
	}
	
	/**
	 * Obter a unidade de origem.
	 * @return A unidade de origem.
	 */
	public Unit getSourceUnit() {
		return ((Unit) sourceUnitCombo.getSelectedItem());
	}
	
	/**
	 * Obter a unidade de destino.
	 * @return A unidade de destino.
	 */
	public Unit getTargetUnit() {
		return ((Unit) targetUnitCombo.getSelectedItem());
	}
	
	/**
	 * Define a unidade de origem.
	 * @param sourceUnit A unidade de origem.
	 */
	public void setSourceUnit(Unit sourceUnit) {
		sourceUnitCombo.setSelectedItem(sourceUnit);
	}
	
	/**
	 * Define a unidade de destino.
	 * @param targetUnit A unidade de destino.
	 */
	public void setTargetUnit(Unit targetUnit) {
		targetUnitCombo.setSelectedItem(targetUnit);
	}
	
	/**
	 * Ler o vetor de deslocamento dos campos. Fora do modo relativo, o valor X
	 * vale para os três eixos. Valores inválidos contam como 1 e cada
	 * componente do resultado é devolvido em valor absoluto.
	 * @return Vetor de deslocamento.
	 */
	private Vector3 readRelativeVector() {
		Double value = Unit.parse(valueXField.getText());
		if (value == null) {
			value = 1.0;
		}
		Double polarValue = !relativeRadio.isSelected() ? value
				: Unit.parse(valueYField.getText());
		if (polarValue == null) {
			polarValue = 1.0;
		}
		Double targetValue = !relativeRadio.isSelected() ? value
				: Unit.parse(valueZField.getText());
		if (targetValue == null) {
			targetValue = 1.0;
		}
		UnitConverter currentUnitConverter = DrawingContext.getInstance().getUnitConverter();
		Vector3 direction = OutputLocation.convert(new Vector3(
				value.doubleValue(), 
				polarValue.doubleValue(), 
				targetValue.doubleValue()), currentUnitConverter, 
				document);
		direction.x = Math.abs(direction.x);
		direction.y = Math.abs(direction.y);
		direction.z = Math.abs(direction.z);
		return direction;
	}
	
	@Override
	public boolean consumeKeyEvent(KeyEvent event) {
		return isActive();
	}
	
	private static final String[] decodedStrings;

	// Descodifica a tabela de textos a partir de dois blocos codificados.
	static {
		String[] table = new String[92];
		int i = 0;
		String decoded = "";
		int decodedLength = "".length();
		char currentChar = '\b';
		int startIndex = -1;
		int key = 25;
		boolean secondBlock = false;
		while (true) {
			startIndex++;
			char[] charArray = decoded.substring(startIndex,
					startIndex + currentChar).toCharArray();
			int cint = 0;
			do {
				int mask;
				switch (cint % 7) {
				case 0:
					mask = 75;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 42;
					break;
				}
				charArray[cint] = (char) (charArray[cint] ^ (key ^ mask));
				cint++;
			} while (cint < charArray.length);
			table[i++] = new String(charArray).intern();
			if ((startIndex += currentChar) < decodedLength) {
				currentChar = decoded.charAt(startIndex);
				continue;
			}
			if (secondBlock) {
				break;
			}
			decoded = "";
			decodedLength = "".length();
			currentChar = '\u0006';
			startIndex = -1;
			key = 11;
			secondBlock = true;
		}
		decodedStrings = table;
		strings = decodedStrings[74];
	}
	
	private static Exception toException(Exception e) {
		return e;
	}
}
