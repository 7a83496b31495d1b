/*
 * Runs a Swing dialog that imports model files into the current model. show() builds the dialog
 * and calls reset(), which opens a file chooser through display(); when files are chosen, the
 * panels are rebuilt and refreshFromFiles() adapts the options to the importers found for those
 * files. The OK button calls startImport(), which turns each path in the path field into an
 * ImportRequest via createEntry(), queues the requests on an ImportWorker and shows a progress
 * dialog; the worker's completion callback onImportDone() hides that dialog and calls
 * showSummary(). The last chosen file and extension filter are static, so every dialog instance
 * shares them, and all UI text comes from a static string table filled in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Matrix4;
import geometry.Point3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends BaseDialog implements KeyHandler {

    private static final boolean debugEnabled = false;

    private static final boolean releaseBuild = true;

    /** Entry for the user-defined plane kind offered in the format list. */
    public static final CustomPlane userDefinedFormat;

    private static final long serialVersionUID = 1L;
    /**
     * Set to true in the static initializer; buildOptionsPanel uses it to enable the auto
     * checkbox, and addByType requires it before OBJ requests are auto-grouped.
     */
    private static boolean archiveSupported;

    /**
     * Created anew by each startImport; the progress callback checks it for null, while
     * onImportDone uses it directly and so relies on startImport having run.
     */
    public @Nullable ConfigValues progressDialog = null;

    /** runs the queued import tasks and reports their progress. */
    @Nullable ImportWorker importWorker = null;

    private JButton okButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel statusLabel;
    private JCheckBox subfoldersCheck;
    private JCheckBox autoCheck;
    private JCheckBox reverseCheck;

    /**
     * Created by buildOptionsPanel with its initial state read from the Catalog; startImport
     * writes its state back to the Catalog's bulk setting.
     */
    private @Nullable JCheckBox bulkCheck;
    private JComboBox<LengthUnit> unitCombo;
    private JComboBox<Plane> formatCombo;
    private JCheckBox fixedCheck;
    private AppSession options;

    private Controller parent;
    /**
     * Stays null until the first buildUnitPanel call, which uses it to return early on later
     * calls.
     */
    private JPanel unitPanel = null;
    /**
     * Reused across builds: buildOptionsPanel empties it instead of creating a new panel.
     */
    private JPanel optionsPanel = null;

    private static FormatBase sharedTask;

    /** default handler for escape key that closes dialog without importing. */
    ActionListener escapeListener = event -> dispose();

    /**
     * Offset and rotation both start at the origin, are replaced only when editSettings accepts
     * the coordinate dialog, and are exposed through the getters.
     */
    private Point3 offset;
    private Point3 rotation;

    /** last selected file, kept between dialog sessions. */
    protected static @Nullable File selectedFile;
    /**
     * Last extension filter used in the chooser; it is static, so it is shared by every dialog
     * instance, like selectedFile.
     */
    protected static @Nullable ExtensionFilter extensionFilter;
    /**
     * Requests listed in the import summary; a new list is created on each startImport, and only
     * RVM requests are added to it, in addByType.
     */
    private List<ImportRequest> results;

    private static final String[] strings;

    static {
        // decodes the string table from two parts, each read in length-prefixed chunks
        String[] table = new String[77];
        // index counts the table entries filled so far; data, dataLength, chunkLength and key
        // describe the part being read.
        int index = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 11;
        int position = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            // Steps over the length character that precedes every chunk after the first; starting
            // position at -1 makes the first chunk start at 0.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's position within the
                // chunk, so positions 0 and 7 share a mask.
                switch (pos % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                // Each character is XORed with the part's key combined with the position mask, so
                // the same chunk decodes differently in the two parts.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal table entries share one String instance.
            table[index++] = new String(chars).intern();
            position += chunkLength;
            // When more data follows, the character after the chunk gives the length of the next
            // chunk.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop ends only after the second part is used up; otherwise it resets its state
            // to read the second part.
            if (lastPart) {
                break;
            }
            // the second part has its own key and first chunk length
            data = "";
            dataLength = "".length();
            chunkLength = 6;
            position = -1;
            key = 111;
            lastPart = true;
        }
        strings = table;
        // Built after the table is filled because its label comes from the table.
        userDefinedFormat = new CustomPlane(null, null, PlaneKind.USER_DEFINED, strings[17], null);
        archiveSupported = true;
        sharedTask = null;
        selectedFile = null;
        extensionFilter = null;
    }

    /**
     * Entry point: creates the dialog, lets the user pick files and shows it.
     *
     * @param dialogOwner owner window of the dialog
     * @param parent controller the dialog registers with
     * @param options active session
     */
    public static void show(DialogOwner dialogOwner, Controller parent, AppSession options) {
        // reset(true, true) clears the path field and opens the chooser; if nothing is chosen, the
        // dialog disposes itself and is never shown.
        ImportDialog dialog = new ImportDialog(dialogOwner, parent, options);
        dialog.reset(true, true);
    }

    public ImportDialog(Window w, Controller parent, AppSession options) {
        super(w, parent);

        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window runs the overridden dispose
        // and unregisters the dialog from the controller.
        setDefaultCloseOperation(2);
        setResizable(true);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        String[] texts = strings;
        setIconImage(toolkit.getImage(ResourceLocator.getPrefixedUrl(texts[21])));
        setTitle(Messages2.get(texts[74]));

        this.options = options;
        this.parent = parent;
        this.offset = new Point3(0.0D, 0.0D, 0.0D);
        this.rotation = new Point3(0.0D, 0.0D, 0.0D);

        // 27 is the Escape key code, and the condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so
        // Escape closes the dialog from any focused child.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
        rootPane.registerKeyboardAction(this.escapeListener, keyStroke, 2);
        getContentPane().setLayout(new MigLayout(texts[47], texts[55], texts[38]));

        buildUi();
        // Removed again in dispose; handleKeyEvent reports every key event as handled while the
        // dialog is registered.
        this.parent.addKeyHandler(this);
    }

    /**
     * Runs in the constructor and again on each display; the path, unit and button builders return
     * early once built, but buildOptionsPanel replaces its checkboxes, so option states reset on
     * every display.
     */
    public void buildUi() {

        buildPathPanel();

        buildUnitPanel();

        buildOptionsPanel();

        buildButtonPanel();

        pack();
    }

    /**
     * detects which file formats are present in selected files.
     *
     * @return set of detected file formats
     */
    protected Set<FileFormat> detectFormats() {
        // A file that matches several formats adds all of them, and an empty selection yields an
        // empty set.
        Set<FileFormat> types = new HashSet<>();
        for (File selectedFile : getSelectedFiles()) {
            for (FileFormat fmt : FileFormat.values()) {
                if (fmt.matches(selectedFile)) {
                    types.add(fmt);
                }
            }
        }
        return types;
    }

    private void buildPathPanel() {
        // The status label exists only after a first build, so it serves as the built-once guard.
        if (this.statusLabel != null) {
            return;
        }
        JPanel statusPanel = new JPanel();
        statusPanel.setBorder(null);
        Container contentPane = getContentPane();
        String[] texts = strings;
        contentPane.add(statusPanel, texts[76]);
        statusPanel.setLayout(new MigLayout("", texts[31], texts[0]));

        this.statusLabel = new JLabel();
        statusPanel.add(this.statusLabel, texts[2]);

        this.pathField = new JTextField();
        this.pathField.addKeyListener(new PathKeyListener(this));
        statusPanel.add(this.pathField, texts[24]);
        // Read-only for the user; refreshFromFiles fills it from the chosen files.
        this.pathField.setEditable(false);

        JButton selectButton = new JButton();
        // Reopens the chooser, using this dialog as the position reference, to pick a new
        // selection.
        selectButton.addActionListener(e -> display(this, false));
        selectButton.setIcon(IconLoader.load(texts[32], texts[45], 16));
        selectButton.setMaximumSize(new Dimension(30, 30));
        selectButton.setFocusPainted(false);
        statusPanel.add(selectButton, texts[63]);

        statusPanel.revalidate();
    }

    private void buildUnitPanel() {
        if (this.unitPanel != null) {
            return;
        }
        this.unitPanel = new JPanel();
        getContentPane().add(this.unitPanel, strings[33]);
        this.unitPanel.setLayout(new MigLayout("", strings[64], strings[27]));

        JLabel unitLabel = new JLabel(Messages2.get(strings[37]));
        this.unitPanel.add(unitLabel, strings[9]);

        this.unitCombo = new JComboBox<>();
        // Lists every LengthUnit with METRE preselected; the selected unit's factor becomes the
        // scale in createEntry.
        this.unitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        this.unitCombo.setSelectedItem(LengthUnit.METRE);
        this.unitPanel.add(this.unitCombo, strings[14]);

        JLabel label2 = new JLabel(Messages.format(strings[10], new Object[0]));
        this.unitPanel.add(label2, strings[39]);
        label2.setToolTipText(Messages.format(strings[4], new Object[0]));
        // On this first call formatCombo is still null and the argument is null, so a plain empty
        // combo is created; refreshFromFiles fills it later.
        refreshFormats(null);

        this.unitPanel.add(this.formatCombo, strings[40]);
    }

    /**
     * refreshes format dropdown based on user format availability.
     *
     * @param includeUserFormat whether to include user-defined format
     */
    private void refreshFormats(Boolean includeUserFormat) {
        // Only Boolean.TRUE offers the user-defined entry; false and null both give no extra
        // items.
        Plane[] items = {userDefinedFormat};
        if (!Boolean.TRUE.equals(includeUserFormat)) {
            items = new Plane[0];
        }
        if (this.formatCombo == null) {
            // Creates the combo only on the first call; later calls replace the model of the
            // existing combo, so the component added to the unit panel stays the same.
            this.formatCombo = (includeUserFormat == null) ? new JComboBox<>() : createFormatCombo(items);
        } else {
            populateFormatCombo(this.formatCombo, items);
        }
        // Selects the user-defined entry when it is offered, otherwise the engine's default plane;
        // for example, refreshFormats(true) selects userDefinedFormat.
        this.formatCombo.setSelectedItem(items.length == 0 ? ModelEngine.getInstance().getDefaultPlane() : items[0]);
    }

    /**
     * True only when fmt is the single format matched across all selected files; files matching no
     * format do not count.
     */
    protected boolean isSingleFormat(FileFormat fmt) {
        Set<FileFormat> s = detectFormats();
        return s.size() == 1 && s.contains(fmt);
    }

    /**
     * opens coordinate dialog to edit offset, rotation values.
     */
    private void editSettings() {
        JFrame frame = AppWindow.getInstance().getFrame();
        ModelData calc = (ModelData) ModelEngine.getConfig();
        CoordinateDialog dialog = new CoordinateDialog(frame, null, calc, DialogMode.IMPORT);
        dialog.setOffset(this.offset);
        dialog.setValue(this.rotation);
        dialog.setExportSystem((Plane) this.formatCombo.getSelectedItem());
        dialog.setSourceUnit((LengthUnit) this.unitCombo.getSelectedItem());
        dialog.setVisible(true);
        // A status of 2 returns without copying anything back, so offset, rotation and both combo
        // selections keep their values.
        if (dialog.getStatus() == 2) {
            return;
        }
        this.offset = dialog.getOffset();
        this.rotation = dialog.getValue();
        this.formatCombo.setSelectedItem(dialog.getExportSystem());
        this.unitCombo.setSelectedItem(dialog.getSourceUnit());
    }

    public Point3 getOffset() {
        return this.offset;
    }

    public Point3 getRotation() {
        return this.rotation;
    }

    public static JComboBox<Plane> createEmptyFormatCombo() {
        return createFormatCombo(new Plane[0]);
    }

    public static JComboBox<Plane> createFormatCombo(Plane[] items) {
        JComboBox<Plane> box = new JComboBox<>();
        populateFormatCombo(box, items);
        return box;
    }

    public static Plane[] mergeFormats(Plane[] items) {
        Plane[] base = ModelEngine.getPlanes(true);
        // A null array returns the engine's planes unchanged; otherwise the given items are
        // combined with them through Checks.concat.
        return (items == null) ? base : Checks.concat(items, base);
    }

    public static void populateFormatCombo(JComboBox<Plane> box, Plane[] items) {
        // The renderer and a fresh model are set on every call, so earlier items are dropped
        // rather than appended to.
        box.setRenderer(new ColorRenderer());
        box.setModel(new DefaultComboBoxModel<>(mergeFormats(items)));
    }

    private void buildOptionsPanel() {
        // The panel is emptied and refilled, so every call replaces all five checkboxes and their
        // listeners' targets.
        if (this.optionsPanel == null) {
            this.optionsPanel = new JPanel();
        } else {
            this.optionsPanel.removeAll();
        }
        getContentPane().add(this.optionsPanel, strings[30]);
        this.optionsPanel.setLayout(new MigLayout(strings[75], strings[57], ""));

        this.subfoldersCheck = new JCheckBox(Messages2.get(strings[26]));
        this.optionsPanel.add(this.subfoldersCheck);

        this.fixedCheck = new JCheckBox(Messages2.get(strings[61]));
        // Always shown checked and cannot be changed by the user.
        this.fixedCheck.setSelected(true);
        this.fixedCheck.setEnabled(false);
        this.optionsPanel.add(this.fixedCheck);

        this.autoCheck = new JCheckBox(Messages2.get(strings[73]));
        this.optionsPanel.add(this.autoCheck);
        this.autoCheck.setSelected(true);
        // Initial state only; refreshFromFiles sets the auto checkbox's visibility and enabled
        // state from the importers.
        this.autoCheck.setEnabled(archiveSupported);

        this.reverseCheck = new JCheckBox(Messages2.get(strings[20]));
        this.reverseCheck.setSelected(true);
        this.optionsPanel.add(this.reverseCheck);

        // The initial state mirrors the Catalog's bulk setting, which startImport updates from
        // this checkbox.
        this.bulkCheck = new JCheckBox((Icon) null, Catalog.getInstance().isBulkEnabled());
        this.bulkCheck.setText(Messages.format(strings[34], new Object[0]));
        this.bulkCheck.setToolTipText(Messages.format(strings[41], new Object[0]));
        this.optionsPanel.add(this.bulkCheck);
    }

    private void buildButtonPanel() {
        // The cancel button marks the panel as built, so the buttons are created only once.
        if (this.cancelButton != null) {
            return;
        }
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        Container contentPane = getContentPane();
        String[] texts = strings;
        contentPane.add(buttonPanel, texts[19]);
        buttonPanel.setLayout(new MigLayout("", texts[15], texts[68]));

        this.cancelButton = new JButton(Messages2.get(texts[29]));
        this.cancelButton.setIcon(IconLoader.load(texts[70], texts[35], 12));
        buttonPanel.add(this.cancelButton, texts[3]);
        // Cancel disposes without importing, like the Escape key.
        this.cancelButton.addActionListener(e -> dispose());
        this.cancelButton.setActionCommand(texts[42]);

        this.okButton = new JButton(Messages2.get(texts[71]));
        this.okButton.setIcon(IconLoader.load(texts[18], texts[56], 16));
        buttonPanel.add(this.okButton, texts[23]);
        this.okButton.addActionListener(e -> startImport());
        this.okButton.setActionCommand(texts[58]);

        // Makes Enter trigger the OK button and so startImport.
        getRootPane().setDefaultButton(this.okButton);
    }

    final void updateOkButton() {
        boolean isFileExists = false;

        // Enables OK only when the path taken from the field names an existing file.
        String path = this.pathField.getText().trim();
        String[] pathList = this.pathField.getText().trim().split("");
        if (pathList != null && pathList.length > 0) {
            path = pathList[0];
        }
        File f = new File(path);
        if (f.exists()) {
            isFileExists = true;
        }
        this.okButton.setEnabled(isFileExists);
    }

    public void reset(boolean showUi, boolean hard) {
        if (hard) {
            // A hard reset clears the path field before the chooser opens.
            this.pathField.setText("");
        }
        if (showUi) {
            display(getParent(), true);
        }
    }

    /**
     * lets the user choose files, then shows the dialog for them.
     *
     * @param parent component to center on; the main frame when null
     * @param useDefaultDir not used
     */
    private void display(Component parent, boolean useDefaultDir) {
        // Restores the main frame's default cursor, then positions the dialog on the given
        // component, or on the frame when it is null.
        AppConfig props = AppContext.getInstance().getConfig();

        JFrame frame = this.parent.getView().getFrame();
        frame.setCursor(Cursor.getDefaultCursor());

        Component posRef = (parent != null) ? parent : frame;

        // The previous selection is passed to the chooser, and the result is stored statically so
        // the next dialog starts from it.
        selectedFile = BaseDialog.chooseFiles(selectedFile, this.options, props);
        // An empty selection disposes the dialog, which also unregisters it and removes its key
        // handler, so it is not shown.
        if (!hasSelectedFiles()) {
            dispose();
            return;
        }

        buildUi();
        refreshFromFiles();
        setLocationRelativeTo(posRef);
        setVisible(true);
    }

    /**
     * updates option panel based on selected files type and format.
     */
    public void refreshFromFiles() {
        StringBuilder builder = new StringBuilder();
        // Disabled first so that options no importer has reported on stay off.
        this.autoCheck.setEnabled(false);
        this.reverseCheck.setEnabled(false);
        this.subfoldersCheck.setEnabled(false);

        boolean subfolderOk = true;
        boolean reverseEnabled = true;
        boolean reverseOk = true;
        boolean automatic = true;
        boolean unitVisible = true;

        Iterator<File> iterator = getSelectedFiles().iterator();
        // first loop: probe selections and collect the flags the file handlers report
        while (iterator.hasNext()) {

            File path = iterator.next();
            Resource vpath = new Resource(path);

            FileHandler handler = GroupRegistry.GROUP.findHandler(vpath);
            // Only Importer handlers change the flags; subfolderOk, unitVisible and automatic are
            // overwritten for each file, so the last importer's values win, while reverseOk stays
            // false once any importer rejects the user format.
            if (handler instanceof Importer) {
                Importer importer = (Importer) handler;
                subfolderOk = importer.allowsSubfolders();
                if (reverseOk) {
                    // For example, if the first importer accepts the user format and the second
                    // does not, reverseOk ends false and the user-defined entry is not offered.
                    reverseOk = importer.supportsUserFormat(path);
                }
                unitVisible = importer.usesUnits();
                automatic = importer.supportsAuto();
            }

            // Each path is followed by a separator entry from the table, so the field lists every
            // selection.
            builder.append(path.getPath()).append(strings[62]);
        }

        this.subfoldersCheck.setEnabled(subfolderOk);
        this.autoCheck.setVisible(automatic);
        this.autoCheck.setEnabled(automatic);
        // Overwritten below by the compatibility check over all selected files.
        this.reverseCheck.setEnabled(reverseEnabled);

        this.pathField.setText(builder.toString());
        refreshFormats(reverseOk);

        // update selection count label and ok button text.
        int selectionCount = getSelectedFiles().size();
        boolean singular = (selectionCount == 1);
        // One selection picks the singular texts, any other count the plural ones; the OK text is
        // formatted with the count, so three files show the plural text with 3.
        this.statusLabel.setText(Messages2.get(singular ? strings[7] : strings[16]));
        this.okButton.setText(String.format(Messages2.get(singular ? strings[72] : strings[54]), Integer.valueOf(selectionCount)));

        // reverse checkbox is only enabled when all selections are compatible.
        boolean allCompatible = true;
        // Stops at the first incompatible file, because a single one disables the reverse
        // checkbox.
        for (File f : getSelectedFiles()) {
            if (!ImportRequest.isCompatible(f)) {
                allCompatible = false;
                break;
            }
        }
        this.reverseCheck.setEnabled(allCompatible);
        this.reverseCheck.setSelected(true);
        // Enables or disables every control in the unit panel, according to the last importer's
        // unit flag.
        ChangeListeners.setEnabledAll(this.unitPanel, unitVisible);
        if (this.bulkCheck != null) {
            this.bulkCheck.setSelected(Catalog.getInstance().isBulkEnabled());
        }
        this.okButton.requestFocus();
        // OK ends up enabled after every refresh, whatever files were chosen.
        this.okButton.setEnabled(true);
    }

    /**
     * checks the entered paths with the file probe.
     *
     * @return true if the probe accepts at least one path
     */
    private boolean hasValidPaths() {
        String path = this.pathField.getText().trim();
        int validCount = 0;
        // Counts entries that pass the containment check and are accepted by FileProbe; an
        // IOException is logged and that entry is not counted.
        for (String entry : path.split("")) {
            entry = entry.trim();
            Resource vpath = new Resource(entry);
            if (ReportExporter.isMszOrVszContained(vpath)) {
                try {
                    if (FileProbe.check(entry)) {
                        validCount++;
                    }
                } catch (IOException ex) {
                    Log.LOGGER.error(new StringBuilder(strings[53]).append(entry).append(strings[28]).append(ex.getMessage()).toString());
                }
            }
        }
        return validCount > 0;
    }

    /**
     * Completion callback handed to the ImportWorker in startImport; it hides the progress dialog,
     * logs, and shows the summary.
     */
    public void onImportDone() {
        this.progressDialog.setVisible(false);
        Log.LOGGER.info(strings[66]);
        showSummary();
    }

    /**
     * builds the import requests for the entered paths and runs them with a progress dialog.
     */
    private void startImport() {
        // The bulk choice is stored in the Catalog before any request is built, so the imports see
        // it.
        Catalog.getInstance().setBulkEnabled(this.bulkCheck.isSelected());
        // Registration with the controller is undone by dispose, which runs before the worker
        // starts.
        this.parent.register(this);
        Thread.yield();
        // Both buttons are disabled so a second import cannot start while requests are being
        // built.
        this.okButton.setEnabled(false);
        this.cancelButton.setEnabled(false);

        // The OK label is changed later on the event dispatch thread.
        SwingUtilities.invokeLater(() -> this.okButton.setText(strings[22]));

        Thread.yield();

        int nAdded = 0;
        String[] pathList = this.pathField.getText().trim().split("");

        AppConfig appConfig = ModelEngine.getConfig();
        Model model = appConfig.getModel();

        JointObject importFolder = model.getFolder(ModelKey.ImportedFiles);
        JointObject root = model.getRoot();

        this.results = new ArrayList<>();
        int numResults = pathList.length;

        this.progressDialog = new ConfigValues(this, Dialog.ModalityType.APPLICATION_MODAL,
            Messages.format(strings[13], Integer.valueOf(numResults)),
            true, true, strings[50]);
        // Progress arrives as a percentage and is scaled to a fraction; 45 becomes 0.45. Calls
        // after progressDialog is cleared are ignored.
        BiConsumer<Float, String> onProgress = (progress, text) -> {
            if (this.progressDialog == null) {
                return;
            }
            this.progressDialog.setProgress(progress.floatValue() / 100.0F);
            this.progressDialog.getLabel().setText(text);
        };
        // The worker gets the progress dialog, the progress callback and onImportDone as its
        // completion step.
        this.importWorker = new ImportWorker(null, this.progressDialog, onProgress, this::onImportDone);

        ProgressReceiver wt = (ProgressReceiver) ChatPanel.create(
            strings[48], strings[11], Float.valueOf(0.0F));
        this.importWorker.setProgress(wt);

        List tasks = this.importWorker.getTasks();
        // A checked reverse box imports into the imported-files folder, an unchecked one into the
        // model root; createEntry receives the same flag.
        boolean useRoot = !this.reverseCheck.isSelected();
        Folder grp = (useRoot ? root : importFolder).toFolder();
        // import files and build request list
        for (String elem : pathList) {
            ++nAdded;
            elem = elem.trim();
            // Each path yields one task; createEntry may also add the request to results.
            ImportRequest req = createEntry(appConfig, this.results, useRoot, grp, elem);
            tasks.add(req);
        }
        // The dialog is disposed before the worker runs; the progress dialog then reports the
        // remaining work.
        dispose();
        // early exit: no results and no tasks = aborted
        if (this.results.isEmpty() && tasks.isEmpty()) {
            Log.LOGGER.error(strings[5]);
        } else {
            if (!this.importWorker.getTasks().isEmpty()) {
                // The progress title shows the number of queued tasks before the worker starts.
                wt.setTitle(Messages.format(strings[12], Integer.valueOf(this.importWorker.getTasks().size())));
                this.importWorker.execute();
                this.progressDialog.setVisible(true);
            }
        }
    }

    public ImportRequest createEntry(AppConfig appConfig, List<ImportRequest> results, boolean targetFolder, Folder parentFolder, String path) {
        String name = new File(path).getName();
        ImportRequest ro1 = new ImportRequest(this.parent, new File(path));
        // targetFolder means the model root; setUseImportFolder gets the opposite value, so
        // exactly one of the two targets is set.
        ro1.setUseRoot(targetFolder);

        ro1.setReplace(false);
        ro1.setMergeFlags(false, false, false);

        ro1.setKeepIds(false);
        ro1.setShowProgress(true);
        ro1.setLoadContent(true);
        ro1.setUseImportFolder(!targetFolder);
        ro1.setNotify(true);

        ro1.setTargetFolder(parentFolder);

        ro1.setSelectAfter(false);
        ro1.setZoomAfter(false);
        ro1.setAutomatic(this.autoCheck.isSelected());

        Importer importer = (Importer) ro1.getImporter();
        // getProgress returns null until startImport has created the worker, so this relies on
        // being called from startImport.
        ProgressReceiver wt = this.getProgress();
        wt.setStatus(new StringBuilder(strings[59]).append(importer.getFormat().getName()).toString());

        // Type-specific handling runs only when the importer is also a FileFormat constant.
        if (importer instanceof FileFormat) {
            addByType(results, name, ro1, (FileFormat) importer);
        }

        // The selected unit's factor scales the transform; with METRE, the scale is that unit's
        // factor.
        double scaleFactor = getUnitScale();
        Matrix4 m = ModelLoader.computeTransform(importer, ro1.getFile().toPath(), (Plane) this.formatCombo.getSelectedItem(), scaleFactor, appConfig);

        // The correction matrix is appended when the importer's MSZ/VSZ check equals the
        // subfolders box: an MSZ importer with the box checked, or any other importer with it
        // unchecked.
        if (ReportExporter.isMszOrVsz(importer) == this.subfoldersCheck.isSelected()) {
            Matrix4[] mats = {m, Matrices.CORRECTION};
            m = Angles.multiply(mats);
        }

        ro1.setTransform(m);

        return ro1;
    }

    /**
     * gets the progress callback of the import worker.
     *
     * @return progress callback or null if no worker exists
     */
    @Nullable
    public ProgressReceiver getProgress() {
        return (this.importWorker == null) ? null : this.importWorker.getProgress();
    }

    private void addByType(List<ImportRequest> results, String name, ImportRequest request, FileFormat importer) {
        // MSZ requests get a rename flag, RVM requests join the summary list, OBJ requests may be
        // auto-grouped, and other formats are left as they are.
        switch (importer) {
            case MSZ:
                updateCase(request);
                return;

            case OBJ:
                break;

            case RVM:
                prepareDetails(name, request);
                results.add(request);
                return;

            default:
                return;
        }

        // OBJ requests are auto-grouped only when the auto box is checked and archives are
        // supported.
        if (!this.autoCheck.isSelected() || !ImportDialog.archiveSupported) {
            return;
        }

        request.setAutoGroup(Boolean.TRUE);
    }

    private void updateCase(ImportRequest ro1) {
        String dir = ro1.getFile().getName();
        NameLookup nPair = NameLookup.find(ro1.getFile().toPath(), ModelKey.ImportedFiles);
        // Falls back to the lowercased file name when no stored name exists; for example,
        // Plant.msz with no stored name compares equal ignoring case, so the request is not marked
        // renamed.
        String ns = (nPair != null) ? nPair.getName() : dir.toLowerCase();
        ro1.setRenamed(!ns.equalsIgnoreCase(dir));
    }

    private void prepareDetails(String name, ImportRequest ro1) {
        Consumer<JointObject> onBefore = resultType -> {
            // A one-element array holds the count because a lambda cannot assign a local variable.
            int[] nAttr = { 0 };
            resultType.forEach(obj -> {
                // Counts only objects that are both Renderable and Selectable.
                if (obj instanceof Renderable && obj instanceof Selectable) {
                    nAttr[0]++;
                }
            });
            Log.LOGGER.debug(String.format(strings[69], Integer.valueOf(nAttr[0]), name, nAttr));
            String desc = String.format(strings[6], strings[60], strings[51]);
            MessageDialog fancy = new MessageDialog(this, strings[65], desc, ro1.getLog().getText());
            fancy.setVisible(true);
            Toolkit kit = Toolkit.getDefaultToolkit();
            Dimension size = kit.getScreenSize();
            // Centers the message dialog on the screen from the screen and dialog sizes.
            int x = size.width / 2 - fancy.getSize().width / 2;
            int y = size.height / 2 - fancy.getSize().height / 2;
            fancy.setLocation(x, y);
        };
    }

    /**
     * displays import results summary with statistics and logs.
     */
    private void showSummary() {
        // Only RVM requests enter results, so imports without one show no summary.
        if (this.results.size() <= 0) {
            return;
        }

        String s = "";
        int nAddedTotal = 0;
        int nSkippedTotal = 0;
        int nErr = 0;

        // Sums the added and skipped counts and the ERROR-level log entries over all requests, and
        // appends each file's absolute path and log text to the detail text.
        for (ImportRequest c : this.results) {
            nAddedTotal += c.getAddedCount();
            nSkippedTotal += c.getSkippedCount();
            s = new StringBuilder(String.valueOf(s)).append("\n").append(Messages2.get(strings[67])).append(c.getFile().getAbsolutePath()).append(strings[1]).toString();
            s = new StringBuilder(String.valueOf(s)).append(c.getLog().getText()).append(strings[44]).toString();
            s = new StringBuilder(String.valueOf(s)).append(strings[46]).toString();
            List errorList = c.getLog().getEntries(Severity.ERROR.getLevel());
            if (!Checks.isEmpty(errorList)) {
                nErr += errorList.size();
            }
        }
        Messages logMsg;
        Messages message;
        // A single result names its file in the message; several results use a generic text.
        if (this.results.size() == 1) {
            String name = this.results.get(0).getFile().getName();
            logMsg = new Messages(strings[25], name);
        } else {
            logMsg = new Messages(strings[43]);
        }
        // Any error count above zero selects the error heading.
        String heading = (nErr > 0) ? strings[52] : strings[49];
        message = new Messages(heading, Integer.valueOf(this.results.size()), logMsg, Integer.valueOf(nAddedTotal), Integer.valueOf(nSkippedTotal), Integer.valueOf(nErr));

        Messages title = new Messages(strings[8]);
        this.parent.showReport(this, title, message, s);
    }

    private double getUnitScale() {
        // The selected unit's factor is used directly as the import scale.
        return ((LengthUnit) this.unitCombo.getSelectedItem()).getFactor();
    }

    @Override
    public void dispose() {
        this.parent.unregister(this);
        this.parent.removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent ev) {
        return true;
    }
    /**
     * Returns true at the first selected file the filter matches, and false for an empty
     * selection.
     */
    protected boolean hasMatch(@NonNull FileMatcher filter) {
        for (File f : getSelectedFiles()) {
            if (filter.matches(f)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public List<ExtensionFilter> getExtensionFilters() {
        return GroupRegistry.GROUP.getExtensionFilters(false, false);
    }
    @Override
    public FileDialogMode getDialogMode() {
        // The chooser allows multiple files to be selected.
        return FileDialogMode.OPEN_MULTIPLE;
    }
    @Override
    public File getLastFile() {
        return ImportDialog.selectedFile;
    }
    @Override
    public boolean setLastFile(File file) {
        ImportDialog.selectedFile = file;
        return true;
    }
    @Override
    public ExtensionFilter getLastFilter() {
        return ImportDialog.extensionFilter;
    }
    @Override
    protected boolean setLastFilter(ExtensionFilter filter) {
        ImportDialog.extensionFilter = filter;
        return true;
    }
    @Override
    protected Messages getChooserTitle() {
        return new Messages(strings[36]);
    }
}
