package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectDialog extends JDialog implements DataListener {

    private static final String ICON_GROUP;
    private static final String FONT_NAME;
    private static final long serialVersionUID = 1L;
    private final AppSession appSession;
    private final ProfileStore profiles;
    private Account selectedProject = null;

    private String projectPath = "";
    private String subtitle = "";
    private String selectedPath;
    public boolean saved = false;
    private UUID sessionId = null;
    private boolean refreshing = false;
    private final JPanel infoPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<ProjectInfo> profileCombo;
    private JTextField nameField;
    private JTextField folderField;
    private JTextField pathField;
    private JRadioButton useExistingRadio;
    private JRadioButton createNewRadio;
    private JLabel statusLabel;
    private JLabel statusIconLabel;
    private JLabel pathIconLabel;
    private JLabel existingIconLabel;
    private JLabel newIconLabel;
    private JLabel infoIconLabel;
    private JLabel infoLabel;
    private JLabel nameLabel;
    private JButton browseButton;
    private LanguageCombo languageBox;
    private String currentLanguage = "";
    public String languageCode = "";


    ActionListener escapeListener = event -> setVisible(false);
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel existingPanel;
    private JPanel newPanel;
    private JPanel projectPanel;
    private JLabel versionLabel;
    private JButton profileButton;
    private JButton openButton;
    private boolean canEdit;
    private boolean expertMode;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[120];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        outer: while (true) {
            int key = 33;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int savedLimit = limit;
                            switch (currentPass) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(offset);
                                            break;
                                        }
                                        STRINGS = decoded;
                                        String[] table = ProjectDialog.STRINGS;
                                        FONT_NAME = table[91];
                                        ICON_GROUP = table[46];
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 80;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int mask = keyValue;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int currentMask = mask;
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 77;
                                break;
                            case 1:
                                salt = 1;
                                break;
                            case 2:
                                salt = 51;
                                break;
                            case 3:
                                salt = 86;
                                break;
                            case 4:
                                salt = 48;
                                break;
                            case 5:
                                salt = 13;
                                break;
                            default:
                                salt = 80;
                                break;
                        }
                        targetChars[targetIndex] = (char) (original ^ (currentMask ^ salt));
                        index++;
                        if (keyValue != 0) {
                            finished = 1;
                            break;
                        }
                        mask = keyValue;
                        target = buffer;
                        position = keyValue;
                    }
                }
            }
        }
    }

    /**
     * Returns the currently selected account for the project.
     */
    public Account getAccount() {
        return selectedProject;
    }

    /*
     * return the project name entered in the name field.
     */
    public String getProjectName() {
        return this.projectPath;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public ProjectDialog(AppSession session, ProfileStore store, Account account) {
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);

        appSession = session;
        profiles = store;
        expertMode = (Boolean) AppSettings.getOrDefault(AppSettings::expertModeFlag, Boolean.valueOf(false));

        // Default: allow editing for new projects
        if (account != null) {
            selectedProject = account;
            canEdit = false;
        } else {
            canEdit = true;
        }

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        //Close Window when Escape key is pressed
        getRootPane().registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setResizable(false);
        
        String iconKey = expertMode ? STRINGS[84] : STRINGS[40];
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getPrefixedUrl(iconKey)));

        
        if (canEdit) {
            List<ProjectInfo> entries = profiles.sortedEntries();
            AppConfig cfgSrc = AppContext.current().getConfig();
            if (cfgSrc != null) {
                subtitle = cfgSrc.getUserName() + STRINGS[36] + cfgSrc.getHost();
            } else if (Checks.isEmpty(entries)) {
                subtitle = Messages2.get(STRINGS[21]);
            } else {
                ProjectInfo top = entries.get(0);
                subtitle = top.getName() + STRINGS[118] + top.getFolderName();
            }
        } else {
            subtitle = selectedProject.getUserName() + STRINGS[118] + selectedProject.getHost();
        }

        sessionId = UUID.randomUUID();
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        String title = expertMode
                ? Messages2.get(STRINGS[2])
                : Messages2.get(STRINGS[50]);
        setTitle(title);
        setBounds(100, 100, 747, 439);

        //Center the Project Dialog
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

        getContentPane().setLayout(new BorderLayout());
        this.infoPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.infoPanel, STRINGS[95]);
        this.infoPanel.setLayout(new MigLayout("", STRINGS[59], STRINGS[27]));

        buildInfoPanel();
        buildProjectPanel();
        buildLocationPanel();
        buildButtons();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        refreshing = true;
        updateFieldStates();
        applyLocale();
        languageBox.select(currentLanguage);
        setVisible(true);
    }

    public ProjectDialog(AppSession appSession, ProfileStore profiles) {
        this(appSession, profiles, null); //Pass null to indicate "create new"
    }

    private void buildInfoPanel() {
        JPanel headerPanel = new JPanel();
        this.infoPanel.add(headerPanel, STRINGS[79]);
        headerPanel.setLayout(new MigLayout(Messages2.get(STRINGS[105]), STRINGS[58], STRINGS[87]));

        JLabel logoLabel = new JLabel("");
        //	Set the Horizontal Alignment properties so that the text will be centered.
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(ResourceLocator.getIconFor(true));
        headerPanel.add(logoLabel, STRINGS[12]);

        versionLabel = new JLabel("");
        versionLabel.setFont(new Font(STRINGS[91], Font.ITALIC, 9));
        versionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        headerPanel.add(versionLabel, STRINGS[1]);

        infoLabel = new JLabel("");
        infoLabel.setText(STRINGS[68] + BuildInfo.getSummary() + " " + BuildInfo.getVersionInfo() + " ");
        infoLabel.setToolTipText(Messages2.get(STRINGS[114]) + appSession.getVersion());
        infoLabel.setFont(new Font(STRINGS[91], Font.ITALIC, 9));
        infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerPanel.add(infoLabel, STRINGS[115]);
    }

    private void buildProjectPanel() {

        projectPanel = new JPanel();
        this.infoPanel.add(projectPanel, STRINGS[53]);
        projectPanel.setLayout(new MigLayout("", STRINGS[106], STRINGS[8]));

        infoIconLabel = new JLabel("");
        projectPanel.add(infoIconLabel, STRINGS[33]);
        infoIconLabel.addMouseListener(new InfoIconListener(this));
        infoIconLabel.setIcon(IconLoader.load(STRINGS[44], STRINGS[111], 16));

        statusLabel = new JLabel(STRINGS[14] + subtitle);
        projectPanel.add(statusLabel, STRINGS[63]);
        statusLabel.setAlignmentX(4.0f);
        statusLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        statusLabel.setFont(new Font(STRINGS[91], Font.BOLD, 12));

        statusIconLabel = new JLabel("");
        projectPanel.add(statusIconLabel, STRINGS[116]);
        statusIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[25], 12));

        buildProfileCombo();

        // === BUTTONS ===
        profileButton = new JButton("", IconLoader.load(STRINGS[46], STRINGS[112], 16));
        profileButton.addActionListener(event -> browseProfile());
        projectPanel.add(profileButton, STRINGS[94]);
        profileButton.setEnabled(canEdit);

        if (!expertMode) {
            return;
        }

        openButton = new JButton("", IconLoader.load(STRINGS[46], STRINGS[10], 16));
        openButton.addActionListener(event -> {
            if (!openExistingProject()) {
                showError();
            }
        });
        openButton.setEnabled(canEdit);

        if (Feature.MSCREATOR.isEnabled()) {
            projectPanel.add(openButton, STRINGS[35]);
        }
    }

    private void showError() {
        String msg = Messages2.get(STRINGS[107]);
        Log.logger.error(msg);
        JOptionPane.showMessageDialog(
                this,
                msg,
                STRINGS[34],
                JOptionPane.ERROR_MESSAGE
        );
    }

    // PANEL LOCALIZZAZIONE
    private void buildLocationPanel() {

        JPanel locationPanel = new JPanel();
        locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        infoPanel.add(locationPanel, STRINGS[15]);
        locationPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[86]));
        addNameRow(locationPanel);
        addLanguageRow(locationPanel);

        // PANNELLO path location
        existingPanel = new JPanel();
        locationPanel.add(existingPanel, STRINGS[97]);
        existingPanel.setLayout(new MigLayout(STRINGS[69], STRINGS[24], STRINGS[28]));

        // === USE EXISTING ===
        useExistingRadio = new JRadioButton(Messages2.get(STRINGS[75]));
        existingPanel.add(useExistingRadio, STRINGS[88]);
        modeGroup.add(useExistingRadio);
        useExistingRadio.addActionListener(event -> {
            folderField.setEnabled(useExistingRadio.isSelected());
            updateControlsFor(true);
        });
        useExistingRadio.setFont(new Font(STRINGS[91], Font.ITALIC, 11));
        useExistingRadio.setVerticalAlignment(SwingConstants.TOP);
        useExistingRadio.setText(Messages2.get(STRINGS[99]));

        existingIconLabel = new JLabel("");
        existingPanel.add(existingIconLabel, STRINGS[5]);
        existingIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));

        folderField = new JTextField("");
        styleReadOnlyField(folderField, STRINGS[6]);
        existingPanel.add(folderField, STRINGS[52]);

        // === PANNELLO NUOVO PERCORSO ===
        newPanel = new JPanel();
        locationPanel.add(newPanel, STRINGS[57]);
        newPanel.setLayout(new MigLayout(STRINGS[17], STRINGS[60], STRINGS[22]));

        // === CREATE NEW ===
        createNewRadio = new JRadioButton(Messages2.get(STRINGS[13]));
        newPanel.add(createNewRadio, STRINGS[20]);
        createNewRadio.addActionListener(event -> {
            pathField.setEnabled(createNewRadio.isSelected());
            updateControlsFor(true);
        });
        createNewRadio.setSelected(true);
        modeGroup.add(createNewRadio);
        createNewRadio.setFont(new Font(STRINGS[91], Font.ITALIC, 11));
        createNewRadio.setVerticalAlignment(SwingConstants.TOP);

        newIconLabel = new JLabel("");
        newIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));
        newPanel.add(newIconLabel, STRINGS[5]);

        pathField = new JTextField("");
        styleReadOnlyField(pathField, STRINGS[101]);
        newPanel.add(pathField, STRINGS[49]);

        // === BUTTON BROWSE ===
        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.load(STRINGS[46], STRINGS[65], 16));
        newPanel.add(browseButton, STRINGS[30]);
        browseButton.setToolTipText(Messages2.get(STRINGS[71]));
        browseButton.addActionListener(event -> browseDirectory());

        pathIconLabel = new JLabel("");
        pathIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));
        locationPanel.add(pathIconLabel, STRINGS[67]);

    }

    private void browseDirectory() {
        String currentPath = pathField.getText();
        File currentDir = new File(currentPath);

        FolderChooser chooser = new FolderChooser(currentDir);
        chooser.setDialogTitle(Messages2.get(STRINGS[98]));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        int result = chooser.showOpenDialog(this);
        File selectedDir = null;
        if (result == JFileChooser.APPROVE_OPTION) {
            selectedDir = chooser.getSelectedFile();
        }

        if (selectedDir == null) {
            return;
        }

        selectedPath = selectedDir.getAbsolutePath();
        updatePathDisplays();
        updateControlsFor(true);
    }

    private void addNameRow(JPanel panel) {

        nameField = new JTextField("");
        nameField.setHorizontalAlignment(SwingConstants.CENTER);
        nameField.setToolTipText(Messages2.get(STRINGS[41]));
        nameField.addKeyListener(new NameKeyListener(this));

        nameLabel = new JLabel(Messages2.get(STRINGS[89]));
        nameLabel.setFont(new Font(STRINGS[91], Font.BOLD, 12));
        panel.add(nameLabel, STRINGS[37]);

        String profileName = profiles.getFileName();
        String generated = appSession.getDefaultFolder();

        if (Checks.isBlank(profileName)) {
            nameField.setText(generated);
        } else {
            nameField.setText(profileName);
        }

        nameField.setFont(new Font(STRINGS[91], Font.BOLD, 14));
        nameField.setColumns(10);

        panel.add(nameField, STRINGS[72]);
    }

    private void addLanguageRow(JPanel parent) {
        languageBox = new LanguageCombo();
        languageBox.setVisible(true);

        languageBox.addActionListener(event -> {
            if (refreshing) {
                languageCode = languageBox.getSelected();

                Locale locale = new Locale(languageCode);
                Messages2.setLocale(locale);
                LocaleBus.publish(locale);

                applyLocale();
            }
        });

        parent.add(languageBox, STRINGS[23]);
    }

    private void styleReadOnlyField(JTextField field, String tooltipKey) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(STRINGS[80], Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Messages2.get(tooltipKey));
    }

    //BUTTON PANEL	
    private void buildButtons() {

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        getContentPane().add(buttonPane, STRINGS[78]);

        // Cancel button
        cancelButton = new JButton(Messages2.get(STRINGS[92]), IconLoader.load(STRINGS[46], STRINGS[70], 12));
        cancelButton.addActionListener(event -> {
            projectPath = "";
            selectedProject = null;
            saved = false;
            setVisible(false);
            dispose();
        });
        cancelButton.setFont(new Font(STRINGS[91], Font.PLAIN, 14));
        cancelButton.setActionCommand(STRINGS[18]);
        buttonPane.add(cancelButton);

        // OK button
        String buttonLabel = expertMode
                ? Messages2.get(STRINGS[117])
                : Messages2.get(STRINGS[16]);
        okButton = new JButton(buttonLabel, IconLoader.load(STRINGS[46], STRINGS[48], 12));
        okButton.addActionListener(event -> save());
        okButton.setFont(new Font(STRINGS[91], Font.BOLD, 14));
        okButton.setEnabled(false);
        okButton.setActionCommand(STRINGS[83]);
        buttonPane.add(okButton);

        getRootPane().setDefaultButton(okButton);

    }

    private void buildProfileCombo() {
        profileCombo = new JComboBox<>();
        profileCombo.setEditable(canEdit);
        profileCombo.setEnabled(canEdit);
        projectPanel.add(profileCombo, STRINGS[109]);
        loadProfiles();
    }

    private void loadProfiles() {

        Vector<ProjectInfo> profileList = new Vector<>();

        if (canEdit) {
            profileCombo.setRenderer(new BasicComboBoxRenderer());
            profileCombo.setEditor(new ProfileComboEditor());
            profileCombo.addActionListener(event -> refreshControls());

            new ComponentBinder(projectPanel, (Consumer<String>) this::handlePathText);
            new ComponentBinder(profileCombo, (Consumer<String>) this::handlePathText);

            List<ProjectInfo> sorted = profiles.sortedEntries();
            if (sorted != null) {
                for (ProjectInfo info : sorted) {
                    profileList.add(info);
                }
            }
        } else {
            ProjectInfo current = profiles.getOrCreateEntry(appSession, selectedProject);
            if (current != null) {
                profileList.add(current);
            }
        }

        DefaultComboBoxModel<ProjectInfo> model =
                new DefaultComboBoxModel<>(profileList);
        profileCombo.setModel(model);

        if (!profileList.isEmpty()) {
            profileCombo.setSelectedIndex(0);
        }
    }

    private void handlePathText(String text) {
        if (Checks.isBlank(text)) {
            return;
        }
        Path path = Paths.get(text);
        loadFromPath(path);
    }

    private void loadFromPath(Path dir) {
   
        selectedProject = Account.load(dir, false);

        boolean missing = profiles.findEntry(appSession.getWorkspace(), selectedProject) == null;
        ProjectInfo entry = profiles.getOrCreateEntry(appSession, selectedProject);
        entry.setId(selectedProject.getId());

        if(!missing){
            selectedPath = entry.getAlias();
            useExistingRadio.setSelected(entry.isEnabled());
            createNewRadio.setSelected(!entry.isEnabled());
        }

        refreshing = false;
        try {
            profileCombo.removeItem(entry);
            profileCombo.insertItemAt(entry, 0);
        } finally {
            refreshing = true;
        }

        profileCombo.setSelectedIndex(0);
    }

    private boolean openExistingProject() {

        Path base = resolveTargetPath();
        File startDir = base.toFile();

        File selected = FileDialogs.chooseFile(
                FileDialogMode.OPEN_ONE,
                startDir,
                new Messages(STRINGS[102])
        );

        if (selected == null) {
            return false;
        }

        Account parsed = ModelData.load(selected.toPath(), Account.class, Account.ID);
        if (parsed == null) {
            return false;
        }

        File resolved = FileResolver.resolveFile(selected, false);

        loadFromFile(resolved);
        return true;
    }

    private void loadFromFile(File file) {

        if (file == null) {
            return;
        }

        selectedProject = Account.load(file.toPath(), true);

        Path path = file.toPath().getParent();
        profileCombo.getEditor().setItem(path.toString());

        loadFromPath(path);

        selectedProject.persist();

        updatePathDisplays();
    }

    private boolean browseProfile() {

        Path base = resolveTargetPath();
        File startDir = base.toFile();

        List<ExtensionFilter> filters = new ArrayList<>();

        filters.add(new ExtensionFilter(
                Messages2.get(STRINGS[104]),
                new String[]{STRINGS[76]}
        ));

        FileSelection selection = FileDialogs.chooseWithFilters(
                FileDialogMode.OPEN_ONE,
                startDir,
                "",
                filters,
                null,
                new Messages(STRINGS[31])
        );

        if (!selection.hasFiles()) {
            return false;
        }
        File selected = selection.getFirstFile();

        if (selected.isDirectory()) {
            selected = FileResolver.resolveFile(selected, false);
        }

        loadFromFile(selected);
        return true;
    }

    private boolean isExistingDir(Path path) {
        if (Checks.isEmpty(path)) {
            return false;
        }
        File fDir = path.toFile();
        if (!fDir.isDirectory()) {
            return false;
        }

        File mscDir = FileResolver.resolveFile(fDir, false);
        if (mscDir == null || !mscDir.exists()) {
            return false;
        }
        return true;
    }

    private boolean isValidProjectDir() {

        Path dir = resolveTargetPath();

        if (!isExistingDir(dir)) {
            return false;
        }

        // Sync UI
        loadFromPath(dir);
        selectedProject.persist();
        updatePathDisplays();

        return true;
    }

    @NonNull
    private Path resolveTargetPath() {

        ProjectInfo info = selectedProfile();

        Object raw = profileCombo.getEditor().getItem();
        Path path = Paths.get(raw.toString());

        if (!Checks.isEmpty(path)) {
            return path;
        }

        if (info != null) {
            return info.getRootPath();
        }

        return FileUtils2.EMPTY_PATH;
    }

    private ProjectInfo selectedProfile() {

        ProjectInfo info = null;

        Object selected = profileCombo.getSelectedItem();
        if (selected instanceof ProjectInfo) {
            info = (ProjectInfo) selected;
        }

        return info;
    }

    private void updateStatus(boolean ok) {

        String animate;
        Color color;

        if (ok) {
            animate = Messages2.get(STRINGS[119]);
            color = Color.BLACK;
            statusIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));

            subtitle = selectedProject.getUserName() + STRINGS[118] + selectedProject.getHost();

            infoIconLabel.setVisible(true);
            infoIconLabel.setToolTipText(InfoTooltip.buildReport(selectedProject));
        } else {
            animate = Messages2.get(STRINGS[29]);
            color = Color.RED;
            statusIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[54], 12));

            subtitle = Messages2.get(STRINGS[7]);

            infoIconLabel.setVisible(false);
        }

        statusIconLabel.setToolTipText(animate);
        statusLabel.setForeground(color);
        statusLabel.setText(subtitle);
        statusLabel.setToolTipText(animate);
        profileCombo.setForeground(color);
        profileCombo.setToolTipText(animate);
    }

    private void updateFieldStates() {

        if (!refreshing) {
            return;
        }

        nameField.setEditable(!appSession.isProjectNameLocked());

        boolean existing = appSession.isUsingExisting(selectedProject);
        useExistingRadio.setSelected(existing);

        if (existing) {
            newPanel.setVisible(!appSession.isLocked());
        } else {
            existingPanel.setVisible(!appSession.isLocked());
        }
    }

    private void refreshControls() {
        if (refreshing) {
            folderField.setEnabled(useExistingRadio.isSelected());
            pathField.setEnabled(createNewRadio.isSelected());
            browseButton.setEnabled(createNewRadio.isSelected());

            boolean validProject = isValidProjectDir();
            updateStatus(validProject);

            updatePathDisplays();

            boolean validName = validateName();

            boolean pathOk = updateControlsFor(validProject && validName);
            okButton.setEnabled(validProject && validName && pathOk);
        }
    }

    final void refreshState() {
        boolean validName = validateName();

        boolean finalResult;

        if (validName) {
            Path dir = resolveTargetPath();
            finalResult = isExistingDir(dir);
        } else {
            finalResult = false;
        }

        updateControlsFor(finalResult);
    }

    private boolean updateControlsFor(boolean validProject) {

        if (!refreshing) {
            return false;
        }

        folderField.setEnabled(useExistingRadio.isSelected());
        pathField.setEnabled(createNewRadio.isSelected());
        browseButton.setEnabled(createNewRadio.isSelected());

        boolean canSave;
        boolean isExisting;

        if (validProject) {

            useExistingRadio.setEnabled(true);
            createNewRadio.setEnabled(true);

            isExisting = useExistingRadio.isSelected();

            existingIconLabel.setVisible(isExisting);
            newIconLabel.setVisible(!isExisting);
            setExistingDisabled(!isExisting);

            if (isExisting) {
                canSave = updateIconFor(isExisting, existingIconLabel);
            } else {
                canSave = updateIconFor(isExisting, newIconLabel);
            }
        } else {

            canSave = false;

            useExistingRadio.setEnabled(false);
            folderField.setEnabled(false);
            existingIconLabel.setVisible(false);

            createNewRadio.setEnabled(false);
            pathField.setEnabled(false);
            browseButton.setEnabled(false);
            newIconLabel.setVisible(false);
        }

        okButton.setEnabled(canSave);
        return canSave;
    }

    private void setExistingDisabled(boolean disabled) {
        if (disabled) {
            folderField.setEnabled(false);
            existingIconLabel.setVisible(false);
        } else {
            pathField.setEnabled(false);
            browseButton.setEnabled(false);
            newIconLabel.setVisible(false);
        }
    }

    private boolean updateIconFor(boolean isExisting, JLabel icon) {

        File dir = isExisting ? resolveAccountPath().toFile() : currentPath().toFile();

        boolean ok = false;

        if (dir != null) {

            okButton.setText(expertMode
                    ? Messages2.get(STRINGS[47])
                    : Messages2.get(STRINGS[38])
            );

            if (dir.exists()) {
                icon.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));
                icon.setToolTipText(Messages2.get(STRINGS[81]));
                okButton.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));
                ok = dir.canWrite();
            } else {
                icon.setIcon(IconLoader.load(STRINGS[46], STRINGS[62], 12));
                icon.setToolTipText(Messages2.get(STRINGS[108]));
                okButton.setIcon(IconLoader.load(STRINGS[46], STRINGS[73], 12));
                ok = true;
            }
        }

        if (!ok) {
            icon.setIcon(IconLoader.load(STRINGS[46], STRINGS[82], 12));
            icon.setToolTipText(Messages2.get(STRINGS[32]));
        }

        return ok;
    }

    private boolean validateName() {
        String rawName = nameField.getText();
        if (rawName.trim().equals("")) {
            pathIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[54], 12));
            pathIconLabel.setToolTipText(Messages2.get(STRINGS[4]));
            return false;
        }

        projectPath = PathResolver.resolve(rawName);
        appSession.setProjectName(projectPath);
        nameField.setText(projectPath);

        String tipText;

        if (selectedProject != null
                && ProfileStore.fileExists(
                        appSession.getRootFolder(),
                        appSession.getProfileFolder(),
                        (AppConfig) selectedProject)) {

            pathIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[48], 12));
            tipText = Messages2.get(STRINGS[64])
                    + projectPath
                    + Messages2.get(STRINGS[11]);
        } else {

            pathIconLabel.setIcon(IconLoader.load(STRINGS[46], STRINGS[73], 12));
            tipText = Messages2.get(STRINGS[19])
                    + projectPath
                    + Messages2.get(STRINGS[100]);
        }

        pathIconLabel.setToolTipText(tipText);
        updatePathDisplays();

        return true;
    }

    private void updatePathDisplays() {
        Path path = currentPath();
        pathField.setText(path.toString());
        Path p = resolveAccountPath();
        folderField.setText(p.toString());
    }

    private Path resolveAccountPath() {
        Path p;
        if (selectedProject == null) {
            p = FileUtils2.EMPTY_PATH;
        } else {
            p = appSession.resolveProjectPath(selectedProject, false, selectedProject.getId().toString());
        }
        return p;
    }

    private Path currentPath() {
        String path = pathFieldText();
        return appSession.resolveProjectPath(selectedProject, false, path);
    }

    private String pathFieldText() {
        String prjPath;

        if (!Checks.isBlank(selectedPath)) {
            prjPath = selectedPath;
        } else {
            prjPath = appSession.getDefaultPath();
        }
        return prjPath;
    }

    private void applyLocale() {

        currentLanguage = getLocale().getLanguage();
        if (currentLanguage.equals("")) {
            currentLanguage = STRINGS[110];
        }

        languageCode = currentLanguage;

        String title = expertMode
                ? Messages2.get(STRINGS[45])
                : Messages2.get(STRINGS[103]);
        setTitle(title);

        // VERSION INFO
        String v = Messages2.get(STRINGS[0]);
        License2 licInfo = appSession.getLicense();
        if (licInfo != null) {
            Distribution edition = licInfo.getEdition();
            String edLabel = Messages.format(edition.getLabelKey(), new Object[0]) + " ";
            v = String.format(v, edLabel);
        } else {
            v = String.format(v, Messages.format(STRINGS[74], new Object[0]) + " ");
        }

        versionLabel.setText(v);
        infoLabel.setToolTipText(Messages2.get(STRINGS[42]) + appSession.getVersion());
        profileButton.setToolTipText(Messages2.get(STRINGS[66]));
        if (openButton != null) {
            openButton.setToolTipText(Messages2.get(STRINGS[85]));
        }

        // NAME FIELD
        nameField.setToolTipText(Messages2.get(STRINGS[93]));
        nameLabel.setText(Messages2.get(STRINGS[43]));

        // FOLDERS
        folderField.setToolTipText(Messages2.get(STRINGS[77]));
        browseButton.setToolTipText(Messages2.get(STRINGS[26]));
        pathField.setToolTipText(Messages2.get(STRINGS[51]));

        // BUTTONS
        cancelButton.setText(Messages2.get(STRINGS[9]));
        okButton.setText(Messages2.get(STRINGS[90]));
        useExistingRadio.setText(Messages2.get(STRINGS[96]));
        createNewRadio.setText(Messages2.get(STRINGS[56]));

        refreshControls(); 
    }

    // SALVATAGGIO PROFILO
    private void save() {

        try {

            // === SAVE LANGUAGE ===
            if (!languageCode.equals("")) {
                AppSession.setLanguage(languageCode);
            }

            // === PREPARE PROJECT ===
            appSession.prepare();
            projectPath = nameField.getText().trim();
            profiles.setFileName(projectPath);

            // === RESOLVE TARGET BASE PATH ===
            Path path = useExistingRadio.isSelected()
                    ? resolveAccountPath()
                    : currentPath();

            // === ENSURE DIRECTORY EXISTS ===
            File dir = path.toFile();
            if (!dir.exists()) {
                dir.mkdirs();
            } else if (dir.list().length > 0) {

                if (appSession.isOverwriteAllowed()) {
                    String message = Messages2.get(STRINGS[61])
                            + "\n"
                            + path
                            + "\n"
                            + Messages2.get(STRINGS[113]);
                    System.out.println(message);
                    int userChoice = JOptionPane.showConfirmDialog(
                            this,
                            message,
                            Messages2.get(STRINGS[3]),
                            JOptionPane.OK_CANCEL_OPTION
                    );

                    if (userChoice != JOptionPane.OK_OPTION) {
                        path = FileUtils2.EMPTY_PATH;
                    }
                }
            }

            // === FINAL SAVE ===
            if (!Checks.isEmpty(path)) {

                profiles.setFileName(projectPath);

                ProjectInfo entry = profiles.getOrCreateEntry(appSession, selectedProject);
                entry.setSourcePath(path);
                entry.setEnabled(useExistingRadio.isSelected());

                if (useExistingRadio.isSelected()) {
                    appSession.setLastProject(STRINGS[55]);
                } else {
                    String currentProject = pathFieldText();
                    appSession.setLastProject(currentProject);
                    entry.setAlias(currentProject);
                }

                saved = true;
                setVisible(false);
                dispose();
            }

        } catch (HeadlessException ex) {
            setVisible(false);
            Log.logger.debug(Log.describe(ex));
            System.exit(-1);
        }
    }

    @Override
    public void onEvent(SettingsEvent event) {

    }
}
