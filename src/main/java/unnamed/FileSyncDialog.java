package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that shows the import synchronization table together with
 * its path, naming and filtering options.
 */
public class FileSyncDialog extends JDialog implements DataListener, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;

    @NonNull
    public final Controller model;

    boolean updating = false;

    private JPanel filePanel;
    private JPanel optionsPanel;
    private JPanel extraPanel;
    private JTextField pathField;
    private JLabel pathIcon;

    private JCheckBox collapseCheck;
    private JCheckBox ignoreCheck;
    private JCheckBox customNameCheck;

    private JLabel statusLabel;

    private JTextField customNameField;
    private JRadioButton replaceRadio;
    private JRadioButton appendRadio;
    private JToggleButton detailsToggle;

    public AppSession getSession() {
        return model.getWorkspace().getSession();
    }

    public final SyncManager getSyncManager() {
        return model.getSyncManager();
    }

    /**
     * Public constructor
     *
     * @param model - {@link Controller} object
     */
    public FileSyncDialog(@NonNull Controller model) {
        super(model.getFrame(), Messages.get(strings[58], new Object[0]), true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.model = Objects.requireNonNull(model);
        this.model.addListener(this);
        this.addWindowListener(new WindowCloseHandler(this));
        this.addComponentListener(new ResizeHandler(this));
        try {
            this.addWindowListener(new WindowOpenHandler(this));
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            this.getRootPane().registerKeyboardAction(ev -> finish(), keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setSize(883, 486);
            JPanel contentPane = new JPanel();
            ButtonGroup appendRadioGroup = new ButtonGroup();
            this.getContentPane().setLayout(new MigLayout(strings[38], strings[35], strings[26]));
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            this.getContentPane().add(contentPane, strings[33]);
            contentPane.setLayout(new MigLayout(strings[15], strings[26], strings[54]));
            filePanel = new JPanel();
            contentPane.add(filePanel, strings[34]);
            filePanel.setLayout(new MigLayout("", strings[50], strings[5]));
            // File Name Icon
            pathIcon = new JLabel("");
            pathIcon.setIcon(IconLoader.load(strings[1], strings[7], 12));
            filePanel.add(pathIcon, strings[47]);

            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);
            filePanel.add(pathField, strings[57]);

            JButton findButton = new JButton("");
            findButton.addActionListener(arg0 -> model.getWorkspace().getActions().getAction(1).perform());
            findButton.setIcon(IconLoader.load(strings[28], strings[20], 12));
            filePanel.add(findButton, strings[48]);

            optionsPanel = new JPanel();
            contentPane.add(optionsPanel, strings[8]);
            optionsPanel.setLayout(new MigLayout(strings[15], strings[53], strings[46]));

            JPanel appendPanel = new JPanel();
            appendPanel.setLayout(new MigLayout(strings[22], strings[2], strings[61]));
            appendPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(appendPanel, strings[10]);

            customNameCheck = new JCheckBox(Messages2.text(strings[31]));
            customNameCheck.setToolTipText(Messages.get(strings[6], new Object[0]));
            appendPanel.add(customNameCheck, strings[3]);
            customNameCheck.addActionListener(arg0 -> {
                customNameField.setEnabled(customNameCheck.isSelected());
                replaceRadio.setEnabled(customNameCheck.isSelected());
                appendRadio.setEnabled(customNameCheck.isSelected());
                refresh();
            });

            customNameField = new JTextField();
            customNameField.setHorizontalAlignment(SwingConstants.LEFT);
            customNameField.setEnabled(false);
            customNameField.getDocument().addDocumentListener(new DocumentHandler(this));

            replaceRadio = new JRadioButton(Messages.get(strings[51], new Object[0]));
            replaceRadio.setToolTipText(Messages.get(strings[0], new Object[0]));
            replaceRadio.setSelected(true);
            replaceRadio.addActionListener(arg0 -> refresh());
            appendRadioGroup.add(replaceRadio);
            appendPanel.add(replaceRadio, strings[9]);

            appendRadio = new JRadioButton(Messages2.text(strings[12]));
            appendRadio.setToolTipText(Messages.get(strings[29], new Object[0]));
            appendRadio.addActionListener(arg0 -> refresh());
            appendRadioGroup.add(appendRadio);
            appendPanel.add(appendRadio, strings[21]);
            appendPanel.add(customNameField, strings[55]);

            collapseCheck = new JCheckBox(Messages2.text(strings[4]));
            collapseCheck.setToolTipText(Messages.get(strings[60], new Object[0]));
            optionsPanel.add(collapseCheck, strings[24]);
            collapseCheck.addActionListener(arg0 -> refresh());
            collapseCheck.setSelected(false);

            ignoreCheck = new JCheckBox(Messages2.text(strings[32]));
            ignoreCheck.setToolTipText(Messages.get(strings[18], new Object[0]));
            optionsPanel.add(ignoreCheck, strings[41]);
            ignoreCheck.addActionListener(arg0 -> refresh());
            ignoreCheck.setSelected(true);

            JPanel importPanel = new JPanel();
            importPanel.setBounds(0, 115, 584, 326);
            contentPane.add(importPanel, strings[62]);
            importPanel.setLayout(new MigLayout(strings[15], strings[26], strings[14]));

            JPanel actionPanel = new JPanel();
            actionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            importPanel.add(actionPanel, strings[52]);
            actionPanel.setLayout(new MigLayout(strings[15], strings[13], strings[26]));

            JButton applyButton = new JButton("");
            applyButton.setIcon(IconLoader.load(strings[28],
                    strings[59], 16));
            applyButton.addActionListener(arg0 -> applyImport(false));
            applyButton.setToolTipText(strings[39]);
            actionPanel.add(applyButton, strings[43]);

            statusLabel = new JLabel(Messages2.text(strings[25]));
            actionPanel.add(statusLabel, strings[36]);

            JScrollPane tableScrollPane = new JScrollPane();
            importPanel.add(tableScrollPane, strings[43]);

            SyncManager syncManager = getSyncManager();

            JTable table = syncManager.table;
            tableScrollPane.setViewportView(table);

            syncManager.hideColumn(SyncColumn.idColumn.getIndex());
            syncManager.hideColumn(SyncColumn.chargeColumn.getIndex());
            syncManager.hideColumn(SyncColumn.projectNameColumn.getIndex());
            syncManager.hideColumn(SyncColumn.projectIdColumn.getIndex());
            syncManager.hideColumn(SyncColumn.originUserColumn.getIndex());
            syncManager.hideColumn(SyncColumn.importedIdColumn.getIndex());
            syncManager.hideColumn(SyncColumn.filteredColumn.getIndex());
            syncManager.hideColumn(SyncColumn.ignoredColumn.getIndex());

            table.getColumnModel().getColumn(SyncColumn.selectionColumn.getIndex()).setMaxWidth(25);
            table.getColumnModel().getColumn(SyncColumn.stateColumn.getIndex()).setPreferredWidth(90);
            table.getColumnModel().getColumn(SyncColumn.fileNameColumn.getIndex()).setPreferredWidth(130);
            table.getColumnModel().getColumn(SyncColumn.nameColumn.getIndex()).setPreferredWidth(130);
            table.getColumnModel().getColumn(SyncColumn.originColumn.getIndex()).setPreferredWidth(100);
            table.getColumnModel().getColumn(SyncColumn.dateColumn.getIndex()).setPreferredWidth(120);

            table.setAutoCreateRowSorter(true);

            JPanel detailsPanel = new JPanel();
            importPanel.add(detailsPanel, strings[45]);
            detailsPanel.setLayout(new MigLayout(strings[15], strings[56], strings[26]));

            detailsToggle = new JToggleButton("");
            detailsToggle.setIcon(IconLoader.load(strings[28], strings[23], 16));
            detailsToggle.setSelectedIcon(IconLoader.load(strings[28], strings[49], 16));
            detailsToggle.setFocusPainted(false);
            detailsToggle.addActionListener(arg0 -> toggleDetails());
            detailsPanel.add(detailsToggle, strings[43]);

            // GUI Initialization
            customNameField.setEnabled(customNameCheck.isSelected());
            replaceRadio.setEnabled(customNameCheck.isSelected());
            appendRadio.setEnabled(customNameCheck.isSelected());

            checkPath();
            updateStatusLabel();
            refresh();
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
        setLocationRelativeTo(model.getFrame());
    }

    @Override
    public void doLayout() {
        getSyncManager().table.revalidate();
        super.doLayout();
    }

    private void toggleDetails() {
        boolean hidden = SyncManager.isFlagSet();
        if (detailsToggle.isSelected()) {
            this.filePanel.setVisible(false);
            this.optionsPanel.setVisible(false);
            if (this.extraPanel != null) {
                this.extraPanel.setVisible(false);
            }
            this.setSize(this.getWidth(), this.getHeight() - (this.filePanel.getHeight() + this.optionsPanel.getHeight()
                    + this.optionsPanel.getHeight()));
            if (hidden) return;
        }
        this.filePanel.setVisible(true);
        this.optionsPanel.setVisible(true);
        if (this.extraPanel != null) {
            this.extraPanel.setVisible(true);
        }
        this.setSize(this.getWidth(), this.getHeight() + (this.filePanel.getHeight() + this.optionsPanel.getHeight()
                + this.optionsPanel.getHeight()));
    }

    /**
     * Actualize data being displayed
     */
    final void refresh() {
        boolean hidden = SyncManager.isFlagSet();
        if (this.updating) {
            return;
        }
        this.updating = true;
        String projectName = "";
        if (!this.collapseCheck.isSelected() || !this.ignoreCheck.isSelected()) {
            projectName = getSession().getProjectName();
        }
        this.ignoreCheck.setEnabled(this.collapseCheck.isSelected() || !this.ignoreCheck.isSelected());
        this.collapseCheck.setEnabled(!this.collapseCheck.isSelected() || this.ignoreCheck.isSelected());
        SyncManager syncManager = getSyncManager();
        String appendedName = "";
        if (this.customNameCheck.isSelected() && !this.customNameField.getText().isEmpty()) {
            appendedName = this.customNameField.getText();
            syncManager.applyFilter(projectName, appendedName, this.replaceRadio.isSelected());
            if (!hidden) {
                syncManager.applyFilter(projectName, appendedName, this.ignoreCheck.isSelected());
            }
        } else {
            syncManager.applyFilter(projectName, appendedName, this.ignoreCheck.isSelected());
        }
        syncManager.refreshTable();
        this.updateStatusLabel();
        this.updating = false;
    }

    /**
     * Updates status label to content compatible
     * to model attributes
     */
    private void updateStatusLabel() {
        int[] changes = getSyncManager().countChanges(SyncManager.state.pathSet);
        int newItems = changes[ChangeType.NEW.getIndex()];
        int outdatedItems = changes[ChangeType.OUTDATED.getIndex()];
        boolean hidden = SyncManager.isFlagSet();
        int deletedItems = changes[ChangeType.DELETED.getIndex()];
        if (newItems + outdatedItems + deletedItems == 0) {
            this.statusLabel.setText(Messages2.text(strings[40]));
            if (hidden) return;
        }
        String newStr = "";
        String oldStr = "";
        String resStr = "";
        if (newItems > 0) {
            newStr = (newItems > 1) ? (newItems + Messages2.text(strings[44])) : (newItems + Messages2.text(strings[16]));
        }
        if (outdatedItems > 0) {
            oldStr = (outdatedItems > 1) ? (outdatedItems + Messages2.text(strings[17])) : (outdatedItems + Messages2.text(strings[27]));
        }
        if (deletedItems > 0) {
            resStr = (deletedItems > 1) ? (deletedItems + Messages2.text(strings[30])) : (deletedItems + Messages2.text(strings[37]));
        }
        String labelStr = newStr + oldStr + resStr;
        labelStr = labelStr.substring(0, labelStr.length() - 2);
        this.statusLabel.setText(labelStr);
    }

    private void applyImport(boolean background) {
        getSyncManager().applyChanges(background);
    }

    /**
     * Checks if current selected path exists
     * If not, logs a warning
     */
    final void checkPath() {
        boolean hidden = SyncManager.isFlagSet();
        this.updating = true;
        if (this.getSession().getImportPath().toFile().exists()) {
            this.showPath();
            if (hidden) {
                this.updating = false;
                return;
            }
        }
        Log.logger.warn(strings[42] + this.getSession().getImportPath());
        this.updating = false;
    }

    private void showPath() {
        Path path = this.getSession().getImportPath();
        SyncManager.state.path = path;
        this.pathField.setText(path.toString());
        this.pathField.setToolTipText(path.toString());
        Log.logger.info(strings[11] + this.getSession().getImportPath());
        SyncManager.state.pathSet = true;
        SyncManager.state.ungrouped = !this.collapseCheck.isSelected();
    }

    /**
     * Releases resources
     */
    public void finish() {
        getSyncManager().close();
        this.dispose();
    }


    public CompletableFuture<Boolean> submit() {
        Log.logger.error(strings[19]);
        return this.model.getSyncManager().commit();
    }

    @Override
    public void dispose() {
        model.removeListener(this);
        super.dispose();
    }

    @Override
    public void onChanged(SettingsEvent event) {
        refresh();
        this.getSyncManager().reload();
    }

    /**
     * Imports each object of the list into intermediate format.
     *
     * @param importObjects - list of objects
     */
    @Deprecated
    public void importItems(List<JointObject> importObjects) {
        boolean hidden = SyncManager.isFlagSet();
        Iterator<JointObject> iterator = importObjects.iterator();
        boolean checkNext = hidden;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext()) {
                    return;
                }
            }
            ImportHelper.importItem(this, iterator.next(), this.getSession(), this.model);
            checkNext = true;
        }
    }

    @Override
    public boolean consumeKey(KeyEvent event) {
        return true;
    }

    public static void show(Controller model) {
        new FileSyncDialog(model).setVisible(true);
    }

    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each chunk XOR-masked
    static {
        String[] decoded = new String[63];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '2';
        int offset = -1;
        int key = 85;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            key = 20;
            secondBlock = true;
        }
        strings = decoded;
    }

}
