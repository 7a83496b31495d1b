/*
 * Builds a single Swing window around a tree table of the current drawing document, with a toolbar
 * for import actions and scale settings. The static initializer fills the strings table that every
 * other member indexes for labels, keys and layout positions, so it must finish before any
 * instance exists. showWindow creates the one instance on first use, and the constructor wires the
 * tree table, filter panel and toolbar and publishes them in Settings.sessionMap. Folder imports
 * run asynchronously through the shared ImportHelper and then re-enable the named tokens button,
 * while single-file imports run on the calling thread. The static mode value only changes what
 * getModeCode and buildHelpText return.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame6 implements KeyHandler, Supplier<JFrame> {
    /**
     * Set once in the constructor by casting the App passed to showWindow, so that App must also
     * be a DesktopHost or construction fails with a ClassCastException.
     */
    private DesktopHost host = null;
    /**
     * While true, handleKeyEvent claims the navigation keys and isUnlocked reports false.
     */
    boolean locked = false;
    /**
     * Replaced on every createToolBar call, so after refreshToolBar it points at the new toolbar's
     * toggle.
     */
    JRadioButton modeButton = null;
    /**
     * Lazily created single window; every later showWindow call reuses it and ignores its App
     * argument.
     */
    private static MainFrame6 instance;
    public DesktopHost getHost() {
        return host;
    }

    /**
     * The first call builds the window from app, and every call, including the first, makes it
     * visible again through show.
     */
    public static void showWindow(App app) {
        if (instance == null) {
            instance = new MainFrame6(app);
        }
        instance.show();
    }

    /**
     * Starting folder for both file choosers; it is null until chooseFolder stores an accepted
     * directory, and importFile only reads it.
     */
    private static File lastDir;
    /**
     * Read by the constructor for the frame and by createToolBar for the toggle's selected state,
     * so a change shows only on windows or toolbars built afterwards.
     */
    static boolean alwaysOnTop;
    /**
     * Applied after pack, so this size wins over the packed preferred size; it defaults to 1000 by
     * 800.
     */
    static Dimension windowSize;
    /**
     * Filter tokens used when Settings.getOverride returns null; filled at the end of the static
     * block because it reads the strings table.
     */
    private static final String[] defaultTokens ;

    JFrame frame;
    /**
     * Shared by the toolbar actions and the background folder import; its getTarget being null is
     * what keeps the tokens button disabled.
     */
    private ImportHelper importer;
    /**
     * Remembered so refreshToolBar can remove the old toolbar and chooseFolder can scan its
     * buttons.
     */
    private JToolBar toolBar;

    /**
     * The steps run in a fixed order: settings are read before Settings.reset, the table is
     * registered before being shown, and the session map is published before the toolbar is built.
     */
    private MainFrame6(App app) {
        ConnectionConfig config = DrawingContext.getInstance();
        OpenDocument document = config.getDocument();
        config.lock();
        config.unlock();
        // This local frame is the application's frame and shadows the field; it is used only at
        // the end, to position the new window relative to it.
        JFrame frame= app.getFrame();
        this.frame= new TrackedFrame(this);
        this.host= (DesktopHost) app;
        this.frame.addWindowFocusListener(new WindowFocusHandler(this));
        importer = new ImportHelper(this.host, config);
        URL resource = Crypto.resourceUrl(strings[36]);
        // The same resource is loaded at six sizes, 10 to 20 pixels, so setIconImages can let the
        // platform pick the best fit for title bar and task bar.
        Image image10 = ImageLoader.load(resource, 10);
        Image image12 = ImageLoader.load(resource, 12);
        Image image14 = ImageLoader.load(resource, 14);
        Image image16 = ImageLoader.load(resource, 16);
        Image image18 = ImageLoader.load(resource, 18);
        Image image20 = ImageLoader.load(resource, 20);
        ArrayList<Image> images = new ArrayList<Image>();
        images.add(image10);
        images.add(image12);
        images.add(image14);
        images.add(image16);
        images.add(image18);
        images.add(image20);
        this.frame.setIconImages(images);
        String title = Messages.get(strings[22]);
        String name = strings[41];
        TreeData treeData = document.getTree();
        treeData.setFlag(true);
        NodeModel tableModel = treeData.getModel();
        // Tokens, flag and level are all captured before Settings.reset is called, and the parsed
        // configs are built from the captured tokens.
        String[] tokens = Settings.getTokens();
        boolean isSet = Settings.isFlagSet();
        int level = Settings.getLevel();
        Settings.reset();
        PropertyMap stringConfig = TextParser.parseStringConfig(tokens);
        PropertyMap intConfig = TextParser.parseIntConfig(tokens);
        ArrayList settings = Settings.getList();
        PropertyMap settingMap = Settings.getMap();
        ParentRef parentRef = new ParentRef(tableModel, tokens);
        parentRef.addTreeModelListener(new TreeListener());
        // Settings.values is passed as is, while the string and int configs are parsed from the
        // same token array that ParentRef receives.
        TreeTable treeTable = new TreeTable(treeData, parentRef, Settings.values, isSet, level, stringConfig, intConfig, settings, settingMap);
        DrawingContext.getRegistry().register(treeTable);
        ServiceContext.getDefault().register(treeTable);
        treeTable.setContext(this.host.getContext());
        treeTable.setAutoCreateRowSorter(true);
        treeTable.setHorizontalScrollEnabled(true);
        // Expansion is done after the model, sorter and context are in place, so the window opens
        // with every node shown.
        treeTable.expandAll();
        String[] filterTokens = defaultTokens;
        String filterString = Settings.getOverride();
        if (filterString != null) {
            // String.split with an empty pattern yields one token per character, so an override of
            // "ab" gives the filter the two tokens "a" and "b".
            filterTokens = filterString.split("");
        }
        FilterPanel filterPanel = new FilterPanel(this.host, filterTokens);
        filterPanel.addListener(treeTable);
        JPanel panel = new JPanel(new BorderLayout());
        String filterPlacement = strings[81];
        // The add(Component, Object) overload with a String works as a BorderLayout position for
        // this panel.
        panel.add(filterPanel, filterPlacement);
        panel.add(new JScrollPane(treeTable), strings[28]);
        // The session map exposes the tree data, table, panel, title and name under keys from the
        // strings table so other code can reach them through Settings.sessionMap.
        PropertyMap m = new PropertyMap();
        String treeDataKey = strings[32];
        m.put(treeDataKey, treeData);
        m.put(strings[85], treeTable);
        m.put(strings[53], panel);
        m.put((Object) strings[21], (Object) title);
        m.put((Object) strings[87], (Object) name);
        Settings.sessionMap = m;
        treeData.setCallback((TreeCallback) null);
        JToolBar toolbar = toolBar = createToolBar();
        // Buttons are matched by the name that createToolBar gives the tokens button;
        // createToolBar applies the same rule, so this pass repeats that disabling.
        if (this.importer.getTarget() == null) {
            for (Component cp : toolbar.getComponents()) {
                if (cp.getName() == strings[11]) {
                    cp.setEnabled(false);
                }
            }

        }
        // The add(String, Component) overload passes the string to the content pane's layout as
        // the position name.
        this.frame.getContentPane().add(strings[48], toolbar);
        this.frame.getContentPane().add(strings[24], panel);
        this.frame.setTitle(Messages.get(strings[105]));
        this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.frame.pack();
        // Sizing after pack keeps the components laid out while forcing the stored window size.
        this.frame.setSize(windowSize);
        this.frame.setLocationRelativeTo(frame);
        this.frame.setAlwaysOnTop(alwaysOnTop);
        this.frame.toFront();
    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        if (!this.locked) {
            return false;
        }
        int keyCode = keyEvent.getKeyCode();
        switch (keyCode) {
            case 38:
            case 39:
            case 40:
            case 35:
            case 36:
            case 37:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isUnlocked() {
        return !this.locked;
    }

    /**
     * Builds a fresh toolbar and puts it in the same layout slot, which also resets the skip-empty
     * flag and replaces modeButton.
     */
    final void refreshToolBar() {
        if (toolBar != null) frame.getContentPane().remove(toolBar);
        toolBar = createToolBar();
        frame.getContentPane().add(strings[48], toolBar);
    }

    /**
     * Revalidating and repainting after setVisible refreshes a window reused by showWindow after
     * its contents changed.
     */
    public void show() {
        this.frame.setVisible(true);
        this.frame.revalidate();
        this.frame.repaint();
    }

    @Override
    public JFrame get() {
        return this.frame;
    }

    private static final String[] strings;
    static {
        // Fills 112 entries from two character tables. Each chunk's characters are XORed with key
        // XOR salt, where the salt cycles through seven values by position in the chunk. For
        // example, position 8 uses salt 9, so with the first key, 123, the mask is 123 ^ 9 = 114.
        String[] decoded = new String[112];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 13;
        // Static initializers run in source order, so the later initializer of mode resets it to 0
        // after this call.
        setMode(0);
        int pos = -1;
        int key = 123;
        boolean lastPart = false;
        // each chunk is preceded by its length; the first length is implicit
        while (true) {
            // The pre-increment steps over the character that held this chunk's length; for the
            // first chunk the length comes from chunkLength instead.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 22;
                        break;
                    case 1:
                        salt = 9;
                        break;
                    case 2:
                        salt = 48;
                        break;
                    case 3:
                        salt = 83;
                        break;
                    case 4:
                        salt = 32;
                        break;
                    case 5:
                        salt = 123;
                        break;
                    default:
                        salt = 46;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            // Interning gives every decoded entry a single shared instance, so equal entries are
            // the same object.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // When text is left, the character just past the chunk supplies the next chunk's
            // length.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop stops only after the second table is used up, which is why lastPart is set
            // when switching tables.
            if (lastPart) {
                break;
            }
            // switch to the second table, which uses another key
            data = "";
            dataLength = "".length();
            chunkLength = 9;
            pos = -1;
            key = 16;
            lastPart = true;
        }
        strings = decoded;
        lastDir = null;
        alwaysOnTop = false;
        windowSize = new Dimension(1000, 800);
    	// Assigned after strings because it reads an entry of that table.
    	defaultTokens = new String[] {strings[58]
        };
    }

    /**
     * Called at construction and by refreshToolBar. Each call rebuilds every control, binds the
     * actions to this instance and resets checked to false.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        String fontFamily = strings[50];
        String reset = null;
        int size = Defaults.getButtonSize();
        // A non-positive configured button size falls back to 32 pixels.
        if (size <= 0) {
            size = 32;
        }
        String modeFirst = strings[103];
        String modeSecond = strings[68];
        String modeThird = strings[110];
        String modeFourth = strings[1];
        Messages modeMessages = new Messages(strings[44]);
        // The mode toggle starts selected when alwaysOnTop is set, so it mirrors the frame's
        // always-on-top state chosen at construction.
        ModeAction modeAction = new ModeAction(this, "");
        this.modeButton = ButtonFactory.createToggle(Messages.group, modeFirst, modeSecond, modeThird, modeFourth, fontFamily, reset, modeAction, modeMessages, size);
        this.modeButton.setSelected(alwaysOnTop);
        toolBar.add(this.modeButton);
        toolBar.add(createSeparator());
        String folderFirst = strings[3];
        String folderSecond = strings[4];
        String folderThird = strings[46];
        String folderFourth = strings[42];
        Messages folderMessages = new Messages(strings[102]);
        toolBar.add(ButtonFactory.create(null, folderFirst, folderSecond, folderThird, folderFourth, fontFamily, reset, ButtonFactory.createAction(this::chooseFolder), folderMessages, size));
        // The single-file import button exists only when the flag is enabled. It reuses the folder
        // button's four strings and differs only in its messages and action.
        if (Flags.isEnabled()) {
            Messages importMessages = new Messages(strings[47]);
            toolBar.add(ButtonFactory.create(null, folderFirst, folderSecond, folderThird, folderFourth, fontFamily, reset, ButtonFactory.createAction(this::importFile), importMessages, size));
        }
        toolBar.add(createSeparator());
        String tokensFirst = strings[14];
        String tokensSecond = strings[84];
        String tokensThird = strings[12];
        String tokensFourth = strings[2];
        Messages tokensMessages = new Messages(strings[104]);
        // Opens the import dialog on the shared importer. Its name from strings[11] is what the
        // constructor and chooseFolder use to find this button again.
        JButton setTokensButton = ButtonFactory.create(null, tokensFirst, tokensSecond, tokensThird, tokensFourth, fontFamily, reset, ButtonFactory.createAction(() -> {
                new ImportDialog(frame, importer).run();
            }), tokensMessages, size);
        setTokensButton.setName(strings[11]);
        if (this.importer.getTarget() == null) {
            setTokensButton.setEnabled(false);
        }
        toolBar.add(setTokensButton);
        // Reset on each rebuild because the new checkbox starts unselected. chooseFolder passes
        // this value to the importer when the import starts.
        this.checked = false;
        JCheckBox skipEmptyBox = new JCheckBox(strings[109]);
        skipEmptyBox.addActionListener(e -> checked = skipEmptyBox.isSelected());
        toolBar.add(skipEmptyBox);
        // The glue pushes the spinners and the last button to the right end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());
        double valueX = ScaleSettings.getScaleX();
        // SpinnerNumberModel throws IllegalArgumentException when the initial value lies outside
        // its bounds, so the stored X scale must be between 1 and 10. Y, below, must be between 1
        // and 20.
        SpinnerNumberModel scaleXModel = new SpinnerNumberModel(valueX, 1d, 10d, 1);
        // The X spinner feeds applySecondSetting and the Y spinner feeds applyFirstSetting.
        scaleXModel.addChangeListener(e -> applySecondSetting(scaleXModel.getValue().toString()));
        toolBar.add(new JLabel(strings[72]));
        JSpinner scaleXSpinner = new JSpinner(scaleXModel);
        scaleXSpinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(scaleXSpinner);
        double valueY = ScaleSettings.getScaleY();
        SpinnerNumberModel scaleYModel = new SpinnerNumberModel(valueY, 1d, 20d, 1);
        scaleYModel.addChangeListener(e -> applyFirstSetting(scaleYModel.getValue().toString()));
        toolBar.add(new JLabel(strings[97]));
        JSpinner scaleYSpinner = new JSpinner(scaleYModel);
        scaleYSpinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(scaleYSpinner);
        String versionFirst = strings[31];
        String versionSecond = strings[70];
        String versionThird = strings[70];
        String versionFourth = strings[70];
        Messages versionMessages = new Messages(strings[9]);
        // The last button has no action; the same entry strings[70] fills its last three string
        // slots.
        toolBar.add(ButtonFactory.create(Messages.group, versionFirst, versionSecond, versionThird, versionFourth, fontFamily, reset, null, versionMessages, size));
        return toolBar;
    }

    /**
     * The spinner value is a Double, so its toString parses back to the same number, for example
     * 3.0 to "3.0" to 3.0. The catch logs the raw text and leaves the Y scale unchanged.
     */
    private void applyFirstSetting(String yValue) {
        try {
            double scaleY = Double.parseDouble(yValue);
            ScaleSettings.setScaleY(scaleY);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[49] + yValue + strings[95]);
        }
    }

    /**
     * Same round trip as applyFirstSetting but for the X scale; on a parse failure it logs the
     * text and keeps the old value.
     */
    private void applySecondSetting(String xValue) {
        try {
            double scaleX = Double.parseDouble(xValue);
            ScaleSettings.setScaleX(scaleX);
        } catch (NumberFormatException e) {
            Log.logger.error(strings[78] + xValue + strings[0]);
        }
    }

    /**
     * Process-wide rather than per window; every instance and the static helpers read the same
     * value.
     */
    private static int mode = 0;
    public static void setMode(int m) {
    	mode = m;
    }
    public static int getMode() {
		return mode;
    }
    /**
     * Returns 45 only when mode is 0 and 0 for any other mode; buildHelpText checks it for 0.
     */
    public static int getModeCode() {
    	if (getMode() == 0) return 45;
    	return 0;
    }
    /**
     * Mirrors the current toolbar's checkbox and is read when a folder import starts, not while it
     * runs.
     */
    private boolean checked;
    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    /**
     * Runs the whole file import on the calling thread. Null entries are counted, entries the
     * importer rejects are listed by name, and then each group kind is applied and one structure
     * change is issued on the snapshot.
     */
    private void importFile() {
        FileChooser2 chooser = new FileChooser2(lastDir);
        String dialogTitle = strings[20];
        chooser.setDialogTitle(dialogTitle);
        int currentMode = getMode();
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        String filterDescription = strings[100];
        String firstExtension = strings[19];
        String secondExtension = strings[6];
        FileNameExtensionFilter extFilter = new FileNameExtensionFilter(filterDescription, firstExtension, secondExtension);
        chooser.addChoosableFileFilter(extFilter);
        String approveText = strings[90];
        // A result of 0 is taken as approval. Any other result, a non-file selection or an empty
        // entry list stops the import before the snapshot is built.
        if (chooser.showDialog(this.frame, approveText) == 0) {
            ConnectionConfig config = DrawingContext.getInstance();
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null && selectedFile.isFile()) {
                if (selectedFile.exists()) {
                    List<ImportEntry> entries = ImportEntry.readEntries(selectedFile.toPath());
                    if (!Lists.isEmpty((Collection<?>) entries)) {
                        // importEntry fills this map as entries are processed; the loop below
                        // reads it once every entry is done.
                        Map groupMap = new HashMap();
                        DocumentRef snapshot = buildSnapshot(config);
                        List<String> failedNames = new ArrayList();
                        int nullCount = 0;
                        for (ImportEntry entry : entries) {
                            if (entry == null) {
                                nullCount++;
                            } else if (!this.importer.importEntry(entry, config, groupMap)) {
                                failedNames.add(entry.getName());
                            }
                        }
                        // Every group kind is applied, including kinds no entry produced, for
                        // which HashMap.get passes null to applyGroup.
                        for (GroupKind kind : GroupKind.values()) {
                            List groupList = (List) groupMap.get(kind);
                            this.importer.applyGroup(kind, snapshot, groupList);
                        }
                        if (nullCount > 0) {
                            Log.logger.warn(nullCount + strings[13]);
                        }
                        int failedSize = failedNames.size();
                        if (failedSize > 0) {
                            Log.logger.warn(failedSize + strings[33]);
                            // At most five failed names are joined. With eight failures, for
                            // example, five names are logged and the formatted message gets the
                            // remaining count 3.
                            String sample = failedNames.stream().limit(5).collect(Collectors.joining(strings[10]));
                            if (failedSize > 5) {
                                Log.logger.warn(Lists.format(strings[71], new Object[] {sample, failedSize - 5}));
                            } else {
                                Log.logger.warn(strings[7] + sample + "");
                            }
                        }

                        Log.logger.info(strings[62] + selectedFile.toString());
                        // The structure change is issued once, after all groups are applied,
                        // rather than per entry.
                        ItemSet apply = snapshot.createSet();
                        apply.apply(ChangeKind.STRUCTURE_MODIFIED, snapshot, false, null);
                        return;
                    }
                    // Reached only when the file exists but yields no entries; a cancelled dialog
                    // or a missing file logs nothing.
                    Log.logger.error(Lists.format(strings[89], new Object[] {selectedFile}));
                }
            }
        }
    }

    /**
     * Imports a whole folder in the background. The snapshot is taken on the calling thread before
     * the task starts, and the progress dialog is registered with the active editor for the task's
     * lifetime.
     */
    private void chooseFolder() {
        FileChooser2 chooser = new FileChooser2(lastDir);
        String dialogTitle = strings[76];
        chooser.setDialogTitle(dialogTitle);
        chooser.setFileSelectionMode(1);
        int currentMode = getMode();
        chooser.setAcceptAllFileFilterUsed(false);
        String approveText = strings[101];
        if (chooser.showDialog(this.frame, approveText) == 0) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null && selectedFile.isDirectory()) {
                ConnectionConfig config = DrawingContext.getInstance();
                config.lock();
                config.unlock();
                // Only an accepted directory updates the starting folder shared by both choosers.
                lastDir = selectedFile;
                DocumentRef snapshot = buildSnapshot(config);
                Editor activeEditor = (Editor) this.host.getEditor();
                ProgressDialog progressDialog = new ProgressDialog(activeEditor);
                String titleKey = strings[99];
                progressDialog.setTitle(Messages.get(titleKey));
                // Each progress report sets the progress value and reloads the same progress
                // message.
                Consumer<Float> progressConsumer = (Consumer<Float>) progress -> {
                    progressDialog.setProgress(progress);
                    String messageKey = strings[67];
                    String message = Messages.get(messageKey);
                    progressDialog.setMessage(message);
                };
                // With no importer, no task or progress dialog is started, and lastDir and the
                // snapshot stay as just set.
                if (this.importer != null) {
                    activeEditor.addTask(progressDialog);
                    progressDialog.start();
                    // The import runs on the common pool with the checkbox value current at start.
                    // The follow-up stage runs only if run completes without throwing, so after a
                    // failure the progress dialog stays registered.
                    CompletableFuture.runAsync(() -> {
                        this.importer.run(selectedFile, snapshot, checked, progressConsumer);
                    }).thenApplyAsync(vo -> {
                        // After the import, the dialog runs and the importer's target applies its
                        // context, options and extra values. The tokens button is then re-enabled
                        // on the toolbar saved in the field, which is the newest one if
                        // refreshToolBar ran meanwhile.
                        new ImportDialog(frame, importer).run();
                        importer.getTarget().apply(importer.getContext(), importer.getOptions(), importer.getExtra());
                        int activeMode = getMode();
                        Component[] components = toolBar.getComponents();
                        for (Component component : components) {
                            String componentName = component.getName();
                            String buttonName = strings[11];
                            // separators carry no name
                            if (buttonName.equals(componentName) && !component.isEnabled()) {
                                component.setEnabled(true);
                            }
                        }
                        String doneKey = strings[73];
                        String suffix = Messages.get(doneKey);
                        progressDialog.setMessage(suffix);
                        // The task is removed only after the final message is set, so the done
                        // text is the last update the dialog receives.
                        activeEditor.removeTask(progressDialog);
                        return true;
                    });
                }
            }
        }
    }

    /**
     * Opens a fresh ref on the document for TagElements with the session's options for that kind
     * and 0L as the third argument. Both import paths take one before they change anything.
     */
    private DocumentRef buildSnapshot(ConnectionConfig config) {
        SubscriptionKind kind = SubscriptionKind.TagElements;
        PropertyMap options = Session.optionsFor(kind);
        return config.getDocument().open(kind.getName(), kind.getType(), 0L, options).toRef();
    }

    /**
     * Assembles the help text in a fixed order from table entries, the current X and Y scales
     * formatted by two entries, and icon descriptions from formatDescription. A repeated separator
     * splits the sections.
     */
    public String buildHelpText() {
        String insertText = strings[23];
        String tail = strings[5];
        StringBuilder sb = new StringBuilder();
        String separator = tail + strings[39];
        sb.append(strings[74]);
        sb.append(strings[15]);
        sb.append(strings[82]);
        sb.append(strings[106]);
        sb.append(strings[8]);
        sb.append(strings[80]);
        sb.append(strings[108]);
        sb.append(strings[29]);
        sb.append(strings[111]).append(insertText).append(strings[43]);
        sb.append(strings[63]);
        // The mode is read before the text is built, and it is used only for the side effect at
        // the end.
        int modeCode = getModeCode();
        sb.append(strings[107]);
        sb.append(strings[88]);
        sb.append(separator);
        sb.append(strings[18]);
        // These scales come from Settings, while the toolbar spinners read and write
        // ScaleSettings.
        double d = Settings.getScaleX();
        String scaleX = String.format(strings[40], d);
        double d2 = Settings.getScaleY();
        String scaleY = String.format(strings[92], d2);
        String scaleLabel1 = formatDescription(strings[66]);
        sb.append(strings[30]).append(scaleLabel1).append(strings[93]).append(tail);
        sb.append(strings[96]);
        sb.append(strings[57]).append(scaleY).append(strings[61]);
        sb.append(separator);
        String scaleLabel2 = formatDescription(strings[94]);
        sb.append(strings[55]).append(scaleLabel2).append(strings[17]).append(tail);
        sb.append(strings[52]);
        sb.append(scaleX).append(strings[69]).append(scaleY).append(strings[91]);
        sb.append(strings[65]);
        sb.append(separator);
        String scaleLabel3 = formatDescription(strings[35]);
        sb.append(strings[55]).append(scaleLabel3).append(strings[17]).append(tail);
        sb.append(strings[59]);
        sb.append(scaleX).append(strings[26]);
        sb.append(separator);
        sb.append(strings[56]);
        sb.append(strings[79]);
        sb.append(strings[83]);
        sb.append(strings[98]);
        sb.append(strings[77]);
        sb.append(separator);
        sb.append(strings[16]);
        String scaleFormatter = formatDescription(strings[64]);
        sb.append(strings[55]).append(scaleFormatter).append(strings[17]).append(tail);
        sb.append(strings[37]);
        sb.append(separator);
        String scaleTemplate = formatDescription(strings[34]);
        sb.append(strings[55]).append(scaleTemplate).append(strings[17]).append(tail);
        sb.append(strings[51]);
        sb.append(separator);
        sb.append(strings[79]);
        sb.append(strings[79]);
        sb.append(strings[83]);
        sb.append(strings[98]);
        sb.append(strings[45]);
        sb.append(strings[79]);
        sb.append(strings[75]);
        sb.append(separator);
        sb.append(strings[27]);
        sb.append(strings[54]);
        // When the mode is not 0 the code is 0, so building the text also installs a new five-slot
        // node pool, once per call.
        if (modeCode == 0) {
        	ObservableNode.setPool(new ObservableNode[5]);
        }
        return sb.toString();
    }

    /**
     * Maps an id to an icon path through Settings.values and returns the loaded icon's description
     * with every occurrence of one table entry replaced by another.
     */
    private String formatDescription(String id) {
        String iconPath = (String) Settings.values.get(id);
        int mode = getMode();
        String description = IconLoader.load("", iconPath, 32).getDescription();
        // Without a description the error is logged with the id and an empty string is returned,
        // so the help text simply loses that label.
        if (description != null) {
            String target = strings[25];
            String replacement = strings[86];
            return description.replace(target, replacement);
        }
        Log.logger.error(strings[60] + id);
        return "";
    }
}
