package unnamed;

import annotations.Inject;
import annotations.NonNull;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ValidationDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	
	private AppContext project;

	ActionListener cancelListener = e -> cancel();

	private boolean dirty = false; 
	
	@NonNull private DesktopHost workspace;   
    
	private JButton saveButton;  
    private JTextField pathField; 
    
    private JTextField nameField;

    private Assembly document; 

    private JTextField versionField;
    private JTextField hashField;
    private String result = "";
    private JTextArea notesArea;

    private String baseName = "";
    private JButton discardButton;
    private JButton saveNotesButton; 
    
    private final ButtonGroup modeGroup = new ButtonGroup(); 

    private DialogMode mode = DialogMode.DEFAULT;

    private MainView preferences;

    private ValidationActions history;

    private boolean validating;
     
    
    private boolean viewing = false;
    
    @Inject private DocumentEntry entry;

    private static final String[] STRINGS;

	static {
		String[] decoded = new String[104];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0004';
		int position = -1;
		outer: while (true) {
			int salt = 6;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				int previousPhase = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = salt;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitAgain = limit;
							switch (currentPhase) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "";
									dataLength = ""
											.length();
									chunkLength = '@';
									position = -1;
									break;
							}
							salt = 96;
							position++;
							chunk = data.substring(position, position + chunkLength);
							phase = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int keyValue = key;
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char[] output = target;
						int outputIndex = targetIndex;
						int xorKey = keyValue;
						char original = target[targetIndex];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 37;
								break;
							case 1:
								mask = 110;
								break;
							case 2:
								mask = 104;
								break;
							case 3:
								mask = 120;
								break;
							case 4:
								mask = 36;
								break;
							case 5:
								mask = 79;
								break;
							default:
								mask = 65;
								break;
						}
						output[outputIndex] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							pending = 1;
							break;
						}
						keyValue = key;
						target = buffer;
						targetIndex = key;
					}
				}
			}
		}
	}

    public ValidationDialog(Frame mainFrame, AppContext currentProject, DesktopHost settings, Assembly document) {
		this(currentProject, settings, false); 
		this.document = document;		 
		this.entry = loadEntry(this.document);	
		buildUi(mainFrame); 
	}

    public ValidationDialog(Frame mainFrame, AppContext currentProject, DesktopHost settings, DocumentEntry entry2, boolean viewDocument) {
    	this(currentProject, settings, viewDocument);
    	this.entry = entry2;
    	buildUi(mainFrame);
	}

	private ValidationDialog(AppContext currentProject, DesktopHost settings, boolean viewDocument) {
		super(settings.getMainWindow(), ModalityType.APPLICATION_MODAL);		
		setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(STRINGS[100])));		
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);	
        this.workspace = Objects.requireNonNull(settings);                 
        this.project = currentProject;    
        this.preferences = DesktopHost.getMainView();
        this.mode  = this.preferences.getDialogMode(); 
        this.history = this.preferences.getValidationActions();
        this.viewing = viewDocument; 
        
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction( cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);        
        setTitle(Messages2.getString(STRINGS[53]));
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new DialogComponentListener(this));
		
	}

	
    /////////////
    /// CONTROLLER
    /////////////////
    
    /**
     * Carica i dati del documento validato
     * @param document 
     */
    protected static DocumentEntry loadEntry(Assembly document) {
    	if (document == null) {
    		return null;
    	}
		Object source = document.getProperty(STRINGS[22]);
		DocumentEntry entry2 = null; 
		if (source != null) {
			String source_path;
			if (source instanceof String) {
				source_path = (String) source;
			} else {
				source_path = source.toString();
			}
			entry2 = EntryManager.getInstance().findEntry(Paths.get(source_path));
		}
		return entry2;
	}
     

    /////////
    // GUI ////
    /////////////////////////////////////
    
	public void buildUi(Frame mainFrame) {
		try {
			this.addWindowFocusListener(new NoOpWindowFocusListener(this));

			setBounds(
					100, 
					100, 
					548, 
					401);
			
			getContentPane()
					.setLayout(new MigLayout(
							"",
							STRINGS[62], // colonne
							STRINGS[39]));

			////////////////
			/// TIPO VALIDAZIONE ////////////////
			final JPanel B2 = new JPanel();
			B2.setFocusTraversalKeysEnabled(false);
			B2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(B2, STRINGS[9]);
			B2.setLayout(new MigLayout(
					"",
					STRINGS[27], // colonne
					STRINGS[92]));

			JLabel lblType = new JLabel(Messages2.getString(STRINGS[88]));
			B2.add(lblType, STRINGS[7]);

			final JRadioButton radioManual = new JRadioButton(Messages2.getString(STRINGS[34]));
			final JRadioButton radioAutomatic = new JRadioButton(Messages2.getString(STRINGS[77]));

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);

			ActionListener choiceListener = e -> {
				if (radioManual.isSelected())  {
					validating = true;
					pathField.setEnabled(false);
				}
				if (radioAutomatic.isSelected()) {
					validating = false;
					pathField.setEnabled(false);
				}
			};
			modeGroup.add(radioManual);
			B2.add(radioManual, STRINGS[48]);
			radioManual.addActionListener(choiceListener);
			radioAutomatic.setSelected(true);	
			modeGroup.add(radioAutomatic);
			B2.add(radioAutomatic, STRINGS[69]);
			radioAutomatic.addActionListener(choiceListener);
			

			switch (mode) {
			case DEFAULT:
				if (!radioAutomatic.isSelected()) {
					radioAutomatic.setSelected(true);
				}
				radioAutomatic.setEnabled(true);
				radioManual.setEnabled(false);
				validating = false; 
				break;
			case MANDATORYVALIDATION:
				if (!radioManual.isSelected()) {
					radioManual.setSelected(true);
				}
				radioAutomatic.setEnabled(false);
				validating = true;
				break;
			case VALIDATION:
				radioAutomatic.setEnabled(true);
				radioManual.setEnabled(true);
				validating = false;
				
				boolean etd = isValidType(document);
				if (etd) { 
					radioAutomatic.setEnabled(false);
					radioAutomatic.setSelected(false);
					radioManual.doClick();
				} 
				
				break;
			default:
				if (Log.logger != null) {
					Log.logger.error(STRINGS[102]);
				}
				break;
			}
			

			// In sola visualizzazione la scelta del tipo di validazione non e' disponibile
			if (viewing) {
				radioManual.doClick();
				radioManual.setVisible(false);
				radioAutomatic.setVisible(false);
				lblType.setText(STRINGS[15]);
			} 
			
			
			//////////////
			/// DESTINAZIONE
			/////////////////////////
			
			JPanel E2 = new JPanel();
			getContentPane().add(E2, STRINGS[5]);
			E2.setLayout(new MigLayout(
					"",
					STRINGS[14], // colonne
					STRINGS[101])); // righe
			
			JLabel lblDestinatoSalvataggio = new JLabel("");
			lblDestinatoSalvataggio.setIcon(IconLoader.loadIcon(STRINGS[19], STRINGS[60], 18));
			E2.add(lblDestinatoSalvataggio, STRINGS[71]);
			E2.add(pathField, STRINGS[89]);
			
			
			/////////////////////////////////////////////////////
			//////////////////////
			/// INFORMATIVA DI PROCESSO
			//////////////////////////////////
			final JPanel B = new JPanel();
			getContentPane().add(B, STRINGS[50]);
			B.setLayout(new MigLayout(
					"",
					STRINGS[80], // colonne
					STRINGS[11]));
			
			JLabel lblName = new JLabel(Messages2.getString(STRINGS[42]));
			B.add(lblName, STRINGS[49]);
			
			nameField = new JTextField();
			nameField.setFont(new Font(STRINGS[38], Font.BOLD, 12));
			B.add(nameField, STRINGS[51]);
			nameField.setColumns(10);
			
			JLabel lblVersion = new JLabel(Messages2.getString(STRINGS[25]));
			B.add(lblVersion, STRINGS[52]);
			
			
			final JLabel lblHash = new JLabel(Messages2.getString(STRINGS[36]));
			B.add(lblHash, STRINGS[59]);
			
			hashField = new JTextField();
			hashField.setEditable(false);
			hashField.setHorizontalAlignment(SwingConstants.CENTER);
			hashField.setFont(new Font(STRINGS[66], Font.BOLD, 11));
			B.add(hashField, STRINGS[90]);
			hashField.setColumns(10);
			
			versionField = new JTextField();
			versionField.setHorizontalAlignment(SwingConstants.CENTER);
			versionField.setFont(new Font(STRINGS[66], Font.BOLD, 11));
			B.add(versionField, STRINGS[1]);
			versionField.setColumns(10);
			
			
			////////////////////////////////
			
			final JPanel C2 = new JPanel();
			getContentPane().add(C2, STRINGS[17]);
			
			////////////
			///// Note
			//////////////////////////
			
			final JPanel C = new JPanel();
			C.setBorder(new TitledBorder(null, Messages2.getString(STRINGS[94]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(C, STRINGS[47]);
			C.setLayout(new MigLayout(
					Messages2.getString(STRINGS[76]),
					STRINGS[37], // colonne
					STRINGS[37])); // righe
			
			notesArea = new JTextArea(); 
			notesArea.setFont(new Font(STRINGS[78], Font.PLAIN, 14));
			
			if (entry != null) {
				notesArea.setText("");
				ChangeListener listener = e -> updateSaveButton(); 
				ComponentUtils.addChangeListener(notesArea, listener);
			}
			C.add(notesArea, STRINGS[89]);
			
			////////////////////////
			
			final JPanel C1 = new JPanel();
			getContentPane().add(C1, STRINGS[91]);
			C1.setLayout(new MigLayout(
					"",
					STRINGS[44], // colonne
					STRINGS[82])); // righe
			
			final JCheckBox chckboxSecurity = new JCheckBox(Messages2.getString(STRINGS[4]));
			chckboxSecurity.setEnabled(false);
			C1.add(chckboxSecurity, STRINGS[49]);
			
			/////////////////////////////
			//// FUNZIONI PRINCIPALI
			///////////////////////////
			
			final JPanel A = new JPanel();
			getContentPane().add(A, STRINGS[40]);
			A.setLayout(new MigLayout(
					STRINGS[83],
					STRINGS[8], // colonne
					STRINGS[37])); // righe

			if (viewing) {
				saveButton = new JButton(Messages2.getString(STRINGS[32]));
				saveButton.setIcon(IconLoader.loadIcon(STRINGS[70], STRINGS[84], 16));
				
			} else {
				saveButton = new JButton(Messages2.getString(STRINGS[28]));
				saveButton.setIcon(IconLoader.loadIcon(STRINGS[10], STRINGS[2], 16));
			}			
			
			saveButton.setActionCommand(STRINGS[73]);			
			saveButton.setFont(new Font(STRINGS[66], Font.BOLD, 11));
			saveButton.setEnabled(true);			
			saveButton.addActionListener(e -> {
				// Controllo che il nome sia inserito
				if (!nameField.getText().isEmpty()) {
					save();
					return;
				}
				JOptionPane.showMessageDialog(ValidationDialog.this, 
						STRINGS[81], 
						STRINGS[68], 
						JOptionPane.ERROR_MESSAGE);
			}	);
			A.add(saveButton, STRINGS[45]);
			
			JButton cancelButton = new JButton(Messages2.getString(STRINGS[46]));
			cancelButton.setIcon(IconLoader.loadIcon(STRINGS[10], STRINGS[21], 16));
			cancelButton.setActionCommand(STRINGS[63]);
			cancelButton.addActionListener(e -> cancel());			
			A.add(cancelButton, STRINGS[89]);

			if (!viewing) {
				discardButton = new JButton(Messages2.getString(STRINGS[57]));
				discardButton.setIcon(IconLoader.loadIcon(STRINGS[10], STRINGS[64], 24));
				discardButton.setRolloverIcon(IconLoader.loadIcon(STRINGS[10], STRINGS[12], 24));
				discardButton.setActionCommand(STRINGS[31]);
				discardButton.addActionListener(e -> discard());				 
				A.add(discardButton, STRINGS[18]);
			} else {
				this.saveNotesButton = new JButton(Messages2.getString(STRINGS[26]));
				this.saveNotesButton.setEnabled(!"".equals(notesArea.getText()));
				this.saveNotesButton.setIcon(IconLoader.loadIcon(STRINGS[93], STRINGS[33], 24));
				this.saveNotesButton.setRolloverIcon(IconLoader.loadIcon(STRINGS[93], STRINGS[54], 24));
				this.saveNotesButton.setActionCommand(STRINGS[43]);
				this.saveNotesButton.addActionListener(e -> {
					if (entry != null) {
						entry.setNotes(notesArea.getText());
						history.updateNotes(entry);
						EntryManager.getInstance().storeEntry(entry);
						ValidationDialog.this.setVisible(false);
					} else {
						if (Log.logger != null) {
							Log.logger.error(STRINGS[20]);
						}
					}
				});

				A.add(this.saveNotesButton, STRINGS[67]);
			}
			
			
			if (discardButton != null) {
				if (validating) {
				    discardButton.setEnabled(false); 
				}
			}
			setLocationRelativeTo(mainFrame); 
			
			refresh();
		} catch (Exception e1) {
			Log.logger.error(new StringBuilder(STRINGS[72]).append(e1.getMessage()).toString());
			Log.logger.error(Log.getStackTrace(e1));
		}
		
    }


    /**
     * Aggiorna il pulsante delle note al variare del campo di testo
     */
    private void updateSaveButton() {
		if (this.saveNotesButton != null) {
			this.saveNotesButton.setEnabled(!"".equals(notesArea.getText()));
		}
	}

	/**
	 * Aggiorna la GUI in base al documento
	 */
	private void refresh() {
		try {
			dirty = false;
			setTitle(Messages2.getString(STRINGS[96]));
			if (null != discardButton) {
				discardButton.setVisible(false);
			}

			// Destinazione
			Path destinatario = project.getDestinationPath(); 

			// Num Versione e revisione
			String versione = null;
			String signature = null;
			String nome = "";
			// Note
			String notes_field = "";			
			
		if (entry != null) {
			versione = entry.getVersion();
			nome = new File(entry.getFilePath()).getName().replace(STRINGS[0], ""); 
			signature = entry.getSignature(); 
			if ((null != discardButton) && document.canDiscard()) {
				discardButton.setVisible(true);
			}
		} else {		
			
			signature = document.getCode();
			versione = project.getVersion();
			String revisione = project.getRevision();		 					
			StringBuilder revisione2 = new StringBuilder();
			revisione2.append(STRINGS[16]+versione);
			if (!versione.equals(revisione)) {
				revisione2.append(STRINGS[24]+revisione+"");
			}
			revisione = revisione2.toString();
			nome = document.getCode()+revisione; 

			String fileName = document.getValue(DecodedStrings.stringSlot5);
			if (!Lists.isEmpty(fileName)) {
				baseName = FilenameUtils.getBaseName(fileName);
				nome = baseName;
				if (!viewing) {
					versione = document.getValue(DecodedStrings.stringSlot7);
				}
				
				if (null != discardButton) {
					discardButton.setVisible(true);
				}
				
				setTitle(Messages2.getString(STRINGS[74]));
				saveButton.setText(Messages2.getString(STRINGS[86]));
			}
		}

		hashField.setText(signature);
		versionField.setText(versione);
		nameField.setText(nome);			
		notesArea.setText(notes_field);
			
		pathField.setText(destinatario.toString());
		pathField.setToolTipText(destinatario.toString()); 		
			
		} catch (Exception e) {
			Log.logger.error(new StringBuilder(STRINGS[61]).append(Log.getStackTrace(e)).toString());				
		}
	}

		
	/**
	 * Salva la validazione
	 */
	public void save() {

		Path sorgente = project.getDestinationPath();
		
        String volumneV = nameField.getText();        
		Date now = new Date();
		
		// Cerca il documento di validazione
		entry = EntryManager.getInstance().
					findEntry(sorgente.resolve(ReportExporter.formatV.resolve(volumneV, true)));
		
		// Creazione di una nuova validazione
		if (entry == null) {
			createEntry(sorgente, volumneV, now); 		   			
		} 
		// Aggiornamento di una validazione esistente
		updateEntry(now);
		
		
		// Avvisa se c'e' gia' una processo in atto
		boolean cancellez = canSave();
		if (!cancellez) {
			return;
		}
		
		// Stato del processo
		String status = buildStatus(); 
		// Versione elaborato
		String version = versionField.getText();
		String preventivo = "";
		boolean manual = validating || viewing;		 
		String fileName = FileImporter.runImport(this, document, project, workspace, volumneV, sorgente,
				version, preventivo, notesArea.getText(), entry, manual, status);		 		
		acceptPath(fileName);
		this.setVisible(false);
	}


	/**
	 * Crea una nuova validazione 
	 */
	public void createEntry(Path sorgente, String volumneV, Date dateCreation) {
		entry = new DocumentEntry(sorgente.resolve(volumneV+STRINGS[95]));	
		if (viewing) {
			entry.setStatus(DocumentStatus.PENDING); 
		}
		entry.setName(volumneV);
		entry.setCreationDate(dateCreation);
		entry.setCreator(document.getAuthor()); 
		entry.setAccessDate(dateCreation);
		entry.setOwnerName(Config.getInstance().getUserName());
		entry.setEditorName(Config.getInstance().getUserName());
		entry.setWorkspace(workspace.getProjectManager().getCurrentProject().getSettings().getWorkspaceName());
		entry.setSession(Session.getCurrent());
	}

	/**
	 * Aggiorna i dati del documento
	 * @param changesTime
	 */
	private void updateEntry(Date changesTime) { 
		entry.setLastEditor(document.getAuthor());
		entry.setNotes(notesArea.getText());
		entry.setModificationDate(changesTime);
		entry.setChangeType(ChangeType.UP_TO_DATE); 
	}


	/**
	 * Controlla che non ci sia un processo di revisione in atto
	 */
	private boolean canSave() {
		if (baseName.isEmpty()) {
			return true;
		}
		if (history == null) {
			document.requestDiscard();
			return true;
		}
		if (validating) {
			if (document.getSubscription().getKind() == SubscriptionKind.ValidationProcess.getCode()) {
				saveButton.setEnabled(false);
				JOptionPane.showMessageDialog(this,
						STRINGS[23],
						STRINGS[56],
						JOptionPane.ERROR_MESSAGE);
				return false;
			}			
		}
		return true;
	}

	/**
	 * Costruisce la stringa di stato di un documento
	 */
	private String buildStatus() {
		String status = "";
		if (validating) {
			status = new StringBuilder(STRINGS[75]).append(Decision.Pending).toString();	
		} 
		if (viewing) {
			status = new StringBuilder(STRINGS[13]).append(Decision.Validated)
					.append(STRINGS[29]).append(STRINGS[87])
					.append(entry.getIdentifier()).toString();  	
			EntryManager.getInstance().storeEntry(entry);
		}		
		return status;
	}		 

	
	/**
	 * Controlla il risultato dell'importazione, altrimenti visualizza un errore
	 * @param canAccept
	 */
	private void acceptPath(String canAccept) {
		String fullSourceFileName;
		if (canAccept.startsWith(STRINGS[6])) { 
			result = canAccept;
			EntryManager.getInstance().registerEntry(entry);
			
			if (viewing) {
				history.linkEntry(entry);					
			}
		} else {				
			fullSourceFileName = STRINGS[58];
			JOptionPane.showMessageDialog(this, Messages2.getString(fullSourceFileName),  	
					Messages2.getString(STRINGS[103]), JOptionPane.ERROR_MESSAGE);				
		}
	}

	 
	/**
	 * Richiesta di annullamento della dialog
	 */
	final void cancel() {
		int dataValue = 0;
		if (dirty) {
	    	dataValue = JOptionPane.showConfirmDialog(this, 
	    			Messages2.getString(STRINGS[30]),
	    			Messages2.getString(""),
	    			JOptionPane.OK_CANCEL_OPTION);
		} 
		boolean dataSecured = dataValue == 0 ;
		if (dataSecured) {
			result = STRINGS[79];
			this.setVisible(false);
		}
	}
	
   
	/**
	 * Scarta il documento
	 */
	private void discard() {
			int enableBased = JOptionPane.showConfirmDialog(this, Messages2.getString(STRINGS[97]),
					Messages2.getString(STRINGS[41]), JOptionPane.OK_CANCEL_OPTION);
			if (enableBased != 0) {
				return;
			}
			Boolean reply = document.requestDiscard();
			if (reply == Boolean.TRUE) {
				result = STRINGS[85];
				this.setVisible(false);
			}
	}


	/**
	 * Verifica se il tipo del documento contiene uno dei tipi previsti
	 */
	private static boolean isValidType(Assembly realization) {
		if (realization.getString(AssemblyKey.TYPE) == null) {
			return false;
		}
		
		if ((realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[35])) ||
				(realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[98])) ||
				(realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[3])) ||
				(realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[65])) ||
				(realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[55])) ||
				(realization.getString(AssemblyKey.TYPE).toUpperCase().contains(STRINGS[99]))) {
			return true;
		}
		return false;
	}


    /**
     * Mostra la dialog e restituisce il risultato
     */
    public String showAndGetResult() {
		setVisible(true);
		return result;
	}
	
		@Override
	public void setVisible(boolean b) {
        if (b) {
			App.getInstance().registerDialog(this);
		} else {
			App.getInstance().unregisterDialog(this);
		}
		super.setVisible(b);
	}


	///////////////////////
    //// HANDLERS
    //////////////////
	
	@Override
	public boolean consumeKey(KeyEvent e) {
		// Dobbiamo consumare l'evento
		return true;
	}
    
	
}
