package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class SaveDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    @NonNull
    private final PathResolver session;
    ActionListener escapeAction = e -> {
        cancel();
    };
    private boolean dirty = false;
    private JButton primaryButton;
    private JTextField pathField;
    private JTextField nameField;
    @NonNull
    private final JointObject record;
    private JTextField statusField;
    private JTextField infoField;
    @NonNull
    private SaveResult result = new SaveResult();
    private JTextArea notesArea;
    private String fileName = "";
    private JButton secondaryButton;
    private JButton okButton;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private ValidationMode mode = ValidationMode.DEFAULT;
    private ValidationPreset settings;
    private RecordTracker recorder;
    private boolean pending;
    private boolean viewOnly = false;
    @Nullable
    private ModelDockable document;
    private static final String[] strings;

    static {
        // Decodes the packed string table at class load
        String[] decoded = new String[98];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 38;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0012';
            position = -1;
            key = 43;
            lastPart = true;
        }
        strings = decoded;
    }

    public SaveDialog(@Nullable Window owner, @NonNull AppSession session, @NonNull JointObject record) {
        this(owner, session, false, record);
        document = findDocument(this.record);
        initDialog(owner);
    }

    public SaveDialog(@Nullable Window owner, @NonNull PathResolver session, @NonNull ModelDockable document, boolean checkOnly) {
        this(owner, session, checkOnly, document.getJointObject(true));
        this.document = document;
        initDialog(owner);
    }

    private SaveDialog(@Nullable Window owner, @NonNull PathResolver session, boolean viewOnly, @NonNull JointObject record) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.record = Objects.requireNonNull(record);
        this.session = Objects.requireNonNull(session);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(SaveDialog.class.getResource(strings[42])));
        this.setDefaultCloseOperation(2);
        this.settings = Controller.getInstance().getValidationPreset();
        this.mode = this.settings.getMode();
        this.recorder = this.settings.getTracker();
        this.viewOnly = viewOnly;
        KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
        this.rootPane.registerKeyboardAction(this.escapeAction, stroke, 2);
        this.addWindowListener(new DialogCloseHandler(this));
    }

    protected static ModelDockable findDocument(JointObject record) {
        if (record == null) {
            return null;
        } else {
            Object path = record.getProperty(PropertyKey.FILE_PATH);
            ModelDockable result = null;
            if (path != null) {
                Path filePath = Paths.get(path.toString());
                result = Controller.getInstance().getDocuments().find(filePath);
            }
            return result;
        }
    }

    public final void initDialog(Window owner) {
        boolean skipDead = FlowFlags.isSet();

        try {
            this.setBounds(100, 100, 550, 400);
            LayoutBuilder layout = new LayoutBuilder(strings[68], strings[88], strings[92]);
            this.getContentPane().setLayout(layout.createLayout());

            JPanel reviewStatusPanel = new JPanel();
            reviewStatusPanel.setFocusTraversalKeysEnabled(false);
            reviewStatusPanel.setBorder(new EtchedBorder(1, null, null));
            this.getContentPane().add(reviewStatusPanel, strings[25]);
            reviewStatusPanel.setLayout(new MigLayout("", strings[53], strings[30]));
            JLabel typeLabel = new JLabel(Messages2.get(strings[62]));
            reviewStatusPanel.add(typeLabel, strings[13]);
            JRadioButton nowRadio = new JRadioButton(Messages2.get(strings[24]));
            JRadioButton laterRadio = new JRadioButton(Messages2.get(strings[28]));
            this.pathField = new JTextField();
            this.pathField.setEnabled(false);
            this.pathField.setEditable(false);
            ActionListener radioAction = e1 -> {
                if (nowRadio.isSelected()) {
                    this.pending = true;
                    this.pathField.setEnabled(false);
                }

                if (laterRadio.isSelected()) {
                    this.pending = false;
                    this.pathField.setEnabled(false);
                }

            };

            this.radioGroup.add(nowRadio);
            reviewStatusPanel.add(nowRadio, strings[8]);
            nowRadio.addActionListener(radioAction);
            laterRadio.setSelected(true);
            this.radioGroup.add(laterRadio);
            reviewStatusPanel.add(laterRadio, strings[47]);
            laterRadio.addActionListener(radioAction);
            switch (this.mode) {
                case DEFAULT:
                    if (!laterRadio.isSelected()) {
                        laterRadio.setSelected(true);
                    }

                    laterRadio.setEnabled(true);
                    nowRadio.setEnabled(false);
                    this.pending = false;
                    if (skipDead) {
                        break;
                    }
                case MANDATORYVALIDATION:
                    if (!nowRadio.isSelected()) {
                        nowRadio.setSelected(true);
                    }

                    laterRadio.setEnabled(false);
                    this.pending = true;
                    if (skipDead) {
                        break;
                    }
                case VALIDATION:
                    laterRadio.setEnabled(true);
                    nowRadio.setEnabled(true);
                    this.pending = false;
                    if (!isPendingState(this.record)) {
                        break;
                    }

                    laterRadio.setEnabled(false);
                    laterRadio.setSelected(false);
                    nowRadio.doClick();
                    if (skipDead) {
                        break;
                    }
                default:
                    if (Log.logger != null) {
                        Log.logger.error(strings[16]);
                    }
            }

            if (this.viewOnly) {
                nowRadio.doClick();
                nowRadio.setVisible(false);
                laterRadio.setVisible(false);
                typeLabel.setText(strings[3]);
            }

            JPanel filePathPanel = new JPanel();
            this.getContentPane().add(filePathPanel, strings[85]);
            filePathPanel.setLayout(new MigLayout("", strings[86], strings[37]));
            JLabel folderIcon = new JLabel("");
            folderIcon.setIcon(IconLoader.load(strings[79], strings[84], 18));
            filePathPanel.add(folderIcon, strings[60]);
            filePathPanel.add(this.pathField, strings[49]);
            JPanel filenamePanel = new JPanel();
            this.getContentPane().add(filenamePanel, strings[93]);
            filenamePanel.setLayout(new MigLayout("", strings[63], strings[21]));
            filenamePanel.add(new JLabel(Messages2.get(strings[4])), strings[43]);
            this.nameField = new JTextField();
            filenamePanel.add(this.nameField, strings[22]);
            filenamePanel.add(new JLabel(Messages2.get(strings[35])), strings[72]);
            filenamePanel.add(new JLabel(Messages2.get(strings[51])), strings[54]);
            this.infoField = new JTextField();
            this.infoField.setEditable(false);
            filenamePanel.add(this.infoField, strings[39]);
            this.statusField = new JTextField();
            filenamePanel.add(this.statusField, strings[78]);
            JPanel commentPanel = new JPanel();
            commentPanel.setBorder(new TitledBorder(null, Messages2.get(strings[59]), 4, 2, null, null));
            this.getContentPane().add(commentPanel, strings[12]);
            commentPanel.setLayout(new MigLayout(strings[2], strings[32], strings[32]));
            this.notesArea = new JTextArea();
            ChangeListeners.onChange(this.notesArea, (e) -> {
                this.updateSaveButton();
            });
            commentPanel.add(this.notesArea, strings[49]);
            JPanel freeReviewPanel = new JPanel();
            this.getContentPane().add(freeReviewPanel, strings[67]);
            freeReviewPanel.setLayout(new MigLayout("", strings[56], strings[34]));
            JCheckBox freeReviewCheck = new JCheckBox(Messages2.get(strings[48]));
            freeReviewCheck.setEnabled(false);
            freeReviewPanel.add(freeReviewCheck, strings[43]);
            JPanel buttonsPanel = new JPanel();
            this.getContentPane().add(buttonsPanel, strings[11]);
            buttonsPanel.setLayout(new MigLayout(strings[89], strings[7], strings[32]));
            if (!this.viewOnly) {
                this.primaryButton = new JButton(Messages2.get(strings[71]));
                this.primaryButton.setIcon(IconLoader.load(strings[64], strings[41], 16));
            }

            if (this.viewOnly || !skipDead) {
                this.primaryButton = new JButton(Messages2.get(strings[66]));
                this.primaryButton.setIcon(IconLoader.load(strings[73], strings[20], 16));
            }

            this.primaryButton.setToolTipText(strings[95]);
            this.primaryButton.setActionCommand(strings[70]);
            this.primaryButton.setEnabled(true);
            this.primaryButton.addActionListener((e) -> {
                boolean skip = FlowFlags.isClear();
                if (!this.nameField.getText().isEmpty()) {
                    this.save();
                    if (!skip) {
                        return;
                    }
                }

                JOptionPane.showMessageDialog(this, strings[38], strings[27], 0);
            });
            buttonsPanel.add(this.primaryButton, strings[17]);
            JButton cancelButton = new JButton(Messages2.get(strings[46]));
            cancelButton.setIcon(IconLoader.load(strings[64], strings[44], 16));
            cancelButton.setActionCommand(strings[0]);
            cancelButton.addActionListener((e) -> {
                this.cancel();
            });
            cancelButton.setToolTipText(strings[61]);
            buttonsPanel.add(cancelButton, strings[49]);
            if (!this.viewOnly) {
                this.secondaryButton = new JButton(Messages2.get(strings[14]));
                this.secondaryButton.setIcon(IconLoader.load(strings[64], strings[69], 24));
                this.secondaryButton.setRolloverIcon(IconLoader.load(strings[64], strings[90], 24));
                this.secondaryButton.setActionCommand(strings[80]);
                this.secondaryButton.addActionListener((e) -> {
                    this.removeDocument();
                });
                buttonsPanel.add(this.secondaryButton, strings[15]);
            }

            if (this.viewOnly || !skipDead) {
                this.okButton = new JButton(Messages2.get(strings[74]));
                this.okButton.setEnabled(!this.notesArea.getText().isEmpty());
                this.okButton.setIcon(IconLoader.load(strings[94], strings[40], 24));
                this.okButton.setRolloverIcon(IconLoader.load(strings[94], strings[97], 24));
                this.okButton.setActionCommand(strings[10]);
                this.okButton.addActionListener((e) -> {
                    boolean skip = FlowFlags.isClear();

                    if (this.document != null) {
                        this.document.setNotes(this.notesArea.getText());
                        if (this.recorder != null) {
                            this.recorder.markUpdated(this.document);
                        }
                        Controller.getInstance().getDocuments().update(this.document);
                        this.closeDialog();
                        if (!skip) {
                            return;
                        }
                    }

                    if (Log.logger != null) {
                        Log.logger.error(strings[23]);
                    }

                });
                buttonsPanel.add(this.okButton, strings[5]);
            }

            if (this.secondaryButton != null && this.pending) {
                this.secondaryButton.setEnabled(false);
            }

            this.setLocationRelativeTo(owner);
            this.refreshFields();
        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));
        }
    }

    private void updateSaveButton() {
        if (this.okButton != null) {
            this.okButton.setEnabled(!this.notesArea.getText().isEmpty());
        }

    }

    private void refreshFields() {
        boolean skipDead = FlowFlags.isClear();

        try {
            this.dirty = false;
            if (this.secondaryButton != null) {
                this.secondaryButton.setVisible(false);
            }

            Path docPath = this.session.getDirectory();
            String info = this.record.getLabel();
            String status = "";
            String projectName = "";
            boolean useDefaults = this.document == null;
            if (this.document != null) {
                this.setTitle(Messages2.get(strings[87]));
                status = this.document.getStatus();
                projectName = FileUtils2.stripExtension(this.document.getPath().getFileName().toString());
                if (this.secondaryButton != null && this.record.canRemove()) {
                    this.secondaryButton.setVisible(true);
                    useDefaults = skipDead;
                }
            }

            if (useDefaults) {
                this.setTitle(Messages2.get(strings[6]));
                status = this.defaultName();
                String date = this.session.getStamp();
                String extra = strings[55] + status;
                if (!status.equals(date)) {
                    extra = extra + strings[58] + date + "";
                }

                projectName = this.record.getLabel() + extra;
                String fileNameFromFodler = this.record.getString(PropertyKey.FILE_PATH);
                if (!Checks.isEmpty(fileNameFromFodler)) {
                    this.fileName = FilenameUtils.getBaseName(fileNameFromFodler);
                    projectName = this.fileName;
                    if (!this.viewOnly) {
                        status = this.record.getString(PropertyKey.STATUS);
                    }

                    if (this.secondaryButton != null) {
                        this.secondaryButton.setVisible(true);
                    }

                    this.primaryButton.setText(Messages2.get(strings[77]));
                }
            }

            this.infoField.setText(info);
            this.infoField.setToolTipText(strings[31]);
            this.statusField.setText(status);
            this.statusField.setToolTipText(strings[18]);
            this.nameField.setText(projectName);
            this.nameField.setToolTipText(strings[50]);
            this.notesArea.setText(this.document != null ? this.document.getNotes() : "");
            this.notesArea.setToolTipText(strings[82]);
            this.pathField.setText(docPath.toString());
            this.pathField.setToolTipText(strings[91]);
        } catch (Exception ex) {
            Log.logger.error(strings[45] + Log.format(ex));
        }

    }

    private String defaultName() {
        String name = this.session.getCustomStamp();
        if (Checks.isEmpty(name)) {
            name = this.session.getStamp();
        }

        return name;
    }

    public void save() {
        Path directoryPath = this.session.getDirectory();
        String name = this.nameField.getText();
        Path filePath = directoryPath.resolve(FileNamer.DEFAULT.format(name, true));
        this.document = Controller.getInstance().getDocuments().find(filePath);
        if (this.document == null) {
            this.createDocument(directoryPath, name);
        }

        this.stampSave();
        if (this.checkValidation()) {
            String comments = "";
            String status = "";
            boolean stub = this.pending || this.viewOnly;
            comments = this.buildStatus();
            String key = this.statusField.getText();
            SaveResult saveResult = SaveHandler.save(this, this.record, this.session, name, directoryPath, key, status, this.notesArea.getText(), this.document, stub, comments);
            if (this.document.getState() != null && this.document.getState().equals(DocumentState.ERROR)) {
                if (FileUtils2.exists(filePath)) {
                    this.document.setState(null, true);
                }

                this.document.reset();
            }

            this.handleResult(saveResult);
            this.closeDialog();
        }
    }

    public void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }

    public void createDocument(Path directoryPath, String name) {
        DocumentKind docRecord = this.record.getKind();
        this.document = ModelDockable.create(directoryPath.resolve(name + strings[57]), ModelKey.Subscriptions, docRecord);
        if (this.viewOnly) {
            this.document.setState(DocumentState.PENDING, true);
        }

        this.document.setName(name);
        this.document.setDate(this.record.getDate());
        this.document.setCreatedStamp(PathResolver.getInstance().getStamp());
        this.document.setModifiedStamp(PathResolver.getInstance().getStamp());
        this.document.setContext(this.session.getContext());
        this.document.setSettings(Settings.current());
    }

    private void stampSave() {
        this.record.setDate(new Date(), false);
        this.document.setDate(this.record.getDate());
        this.document.setNotes(this.notesArea.getText());
        this.document.setSyncState(SyncState.UP_TO_DATE);
    }

    public boolean isValidated() {
        return this.document != null ? this.document.tryClose() : false;
    }

    private boolean checkValidation() {
        boolean skipDead = FlowFlags.isClear();
        if (this.fileName.isEmpty()) {
            return true;
        } else if (this.recorder == null) {
            this.isValidated();
            if (!skipDead) {
                return true;
            }
        }

        if (this.pending && this.record.getProcessInfo().getProcessId() == ModelKey.ValidationProcess.getId()) {
            this.primaryButton.setEnabled(false);
            JOptionPane.showMessageDialog(this, strings[76], strings[26], 0);
            return false;
        } else {
            return true;
        }
    }

    private String buildStatus() {
        String status = "";
        if (this.pending) {
            status = strings[96] + ValidationState.Pending;
        }

        if (this.viewOnly) {
            status = strings[83] + ValidationState.Validated + strings[36] + strings[33] + this.document.getTimestamp();
            Controller.getInstance().getDocuments().update(this.document);
        }

        return status;
    }

    private void handleResult(@NonNull SaveResult saveResult) {
        boolean skip = FlowFlags.isSet();
        if (saveResult.getStatus() == FileStatus.FILEOK) {
            this.result = saveResult;
            Controller.getInstance().getDocuments().register(this.document);
            if (!this.viewOnly) {
                return;
            }

            if (this.recorder != null) {
                this.recorder.markValidated(this.document);
            }
            if (skip) {
                return;
            }
        }

        saveResult.getDetails().setMessage(Messages2.get(strings[81]));
        JOptionPane.showMessageDialog(this, Messages2.get(strings[75]), Messages2.get(strings[52]), 0);
    }

    final void cancel() {
        int n = 0;
        if (this.dirty) {
            n = JOptionPane.showConfirmDialog(this, Messages2.get(strings[19]), Messages2.get(""), 2);
        }

        if (n == 0) {
            this.result.setStatus(FileStatus.CANCELED);
            this.closeDialog();
        }

    }

    private ResultCode removeDocument() {
        int n = JOptionPane.showConfirmDialog(this, Messages2.get(strings[29]), Messages2.get(strings[1]), 2);
        ResultCode ec = ResultCode.SKIP;
        if (n != 0) {
            ec = ResultCode.SKIP;
        } else if (this.isValidated()) {
            this.result.setStatus(FileStatus.REMOVED);
            this.closeDialog();
            ec = ResultCode.SUCCESS;
        } else {
            JOptionPane.showMessageDialog(this, strings[65], strings[9], 2);
            ec = ResultCode.FAIL;
        }

        return ec;
    }

    private static boolean isPendingState(JointObject record) {
        if (record.getStatusText() == null) {
            return false;
        } else {
            return record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.INPENDING.name()) || record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.INREFUSED.name()) || record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.INVALIDATED.name()) || record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.OUTPENDING.name()) || record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.OUTREFUSED.name()) || record.getStatusText().toUpperCase(Locale.ROOT).contains(FileStatus.OUTVALIDATED.name());
        }
    }

    public SaveResult showAndGetResult() {
        this.setVisible(true);
        return this.result;
    }

    @Override
    public void setVisible(boolean onScreen) {
        boolean skipDead = FlowFlags.isSet();

        if (onScreen) {
            AppWindow.current().addDialog(this);
            if (!skipDead) {
                AppWindow.current().removeDialog(this);
            }
        } else {
            AppWindow.current().removeDialog(this);
        }

        super.setVisible(onScreen);
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent event) {
        return true;
    }

}
