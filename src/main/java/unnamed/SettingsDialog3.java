package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog3 extends JDialog implements DataListener, KeyHandler {
 private static final long serialVersionUID = 1L;
 ActionListener escapeAction = e -> onCloseRequest();
 private final @NotNull DesktopHost host;
 private boolean ready = false;
 @Deprecated boolean updating = false;
 boolean cacheDirChanged = false;
 boolean logDirChanged = false;
 boolean secondaryDirChanged = false;
 private JButton applyButton;
 boolean modified = false;
 protected JList<?> searchList = null;
 protected int lastSelectedIndex = 0;
 protected ListSelectionListener selectionListener = null;
 @NotNull private final JTabbedPane tabbedPane;
 private JTextField profileField;
 private JTextField pathStatusField;
 private JTextField dataPathField;
 private JTextField localPathField;
 private JCheckBox customPathBox;
 private JButton resetButton;
 private JButton browseButton;
 private JTextField secondaryPathField;
 private final @NotNull AppSession config;
 private JLabel statusLabel;
 private JPanel pathPanel;
 private LanguageCombo languageSelector;
 private String startupDir = "";
 public String selectedLanguage = "";
 private JCheckBox syncBox;
 private JLabel pathLabel;
 private JTextField subPathField;
 private JCheckBox notifyBox;
 private JCheckBox backupBox;
 private static int selectedTabIndex = 0;
 private JCheckBox optionalBox;
 private JCheckBox advancedBox;
 private JLabel infoLabel;
 private JTextField cachePathField;
 private JLabel cacheStatusLabel;
 private JLabel cacheLabel;
 private JTextField logPathField;
 private JLabel logStatusLabel;
 private JLabel logLabel;
 private final @NotNull JPanel contentPanel;
 private JPanel modePanel;
 private Environment mainPathEditor;
 private String themeName = LookAndFeelManager.currentThemeName;
 private @Nullable UpdateTask pendingUpdate;
 private JTextField extraField;
 private JLabel modeLabel;
 private JRadioButton compactRadio;
 private JRadioButton normalRadio;
 private JRadioButton expandedRadio;
 private @NotNull List<Callable<Boolean>> validators = new ArrayList<>();
 private final @NotNull Path dataPath;
 private JLabel footerLabel;
 private JPanel sectionPanel;
 private boolean tooltipsEnabled;
 private static final String[] strings;
 // Decodes the string table: each chunk is prefixed by its length and xor-masked.
 static {
  final String[] decoded = new String[190];
  int count = 0;
  String data = "";
  int dataLength = data.length();
  char chunkLength = '\u0006';
  int pos = -1;
  int key = 20;
  boolean secondPart = false;
  while (true) {
   pos++;
   final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
   int j = 0;
   do {
    int mask;
    switch (j % 7) {
    case 0:
     mask = 64;
     break;
    case 1:
     mask = 91;
     break;
    case 2:
     mask = 69;
     break;
    case 3:
     mask = 126;
     break;
    case 4:
     mask = 55;
     break;
    case 5:
     mask = 9;
     break;
    default:
     mask = 29;
     break;
    }
    chars[j] = (char) (chars[j] ^ (key ^ mask));
    j++;
   } while (j < chars.length);
   decoded[count++] = new String(chars).intern();
   pos += chunkLength;
   if (pos < dataLength) {
    chunkLength = data.charAt(pos);
    continue;
   }
   if (secondPart) {
    break;
   }
   data = "";
   dataLength = data.length();
   chunkLength = '\r';
   pos = -1;
   key = 27;
   secondPart = true;
  }
  strings = decoded;
 }
 protected DesktopHost getHost() {
  return host;
 }
 /**
  * Selects the first matching entry in the list for the given query.
  */
 public void selectMatching(final String query) {
  try {
   final int i = this.searchList.getNextMatch(query, 0, Position.Bias.Forward);
   if (i != -1) {
    this.searchList.setSelectedIndex(i);
   } else {
    this.searchList.clearSelection();
   }
  } catch (final Exception e) {
   Log.logger.error(e);
  }
 }
 /**
  * Updates the component state based on data and validation results.
  * Dependent components are only activated when their master's data is valid.
  */
 public void refreshState() {
  boolean valid = true;
  if (this.ready) {
   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   host.c().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   Log.trace(strings[189]);
   if (!updating) {
    updating = true;
    boolean profileValid = false;
    if (pathStatusField.getText().trim() != "") {
     final Account account = AppContext.getInstance().getService(Account.class);
     final JLabel accountIcon = new JLabel();
     final JLabel infoIcon = new JLabel();
     if (account != null) {
      accountIcon.setIcon(IconLoader.load(strings[69], strings[38], 14));
      accountIcon.setToolTipText(Messages2.get(strings[159]));
      statusLabel.setText(account.getUserName() + strings[92] + account.getHost());
      statusLabel.setToolTipText(null);
      pathStatusField.setToolTipText(null);
      infoIcon.setVisible(true);
      infoIcon.setToolTipText(InfoTooltip.buildReport(account));
      profileValid = true;
     } else {
      accountIcon.setIcon(IconLoader.load(strings[69], strings[133], 14));
      accountIcon.setToolTipText(Messages2.get(strings[23]));
      statusLabel.setForeground(Color.RED);
      statusLabel.setToolTipText(Messages2.get(strings[163]));
      pathStatusField.setForeground(Color.RED);
      pathStatusField.setToolTipText(Messages2.get(strings[163]));
      infoIcon.setVisible(false);
     }
    }
    final boolean profileSet = !profileField.getText().trim().equals("");
    final JLabel pathMarker = new JLabel();
    final JLabel secondaryPathMarker = new JLabel();
    if (profileSet && profileValid) {
     if (customPathBox.isSelected()) {
      resetButton.setEnabled(true);
      localPathField.setEnabled(true);
      browseButton.setEnabled(true);
      pathMarker.setVisible(true);
      final Boolean result = FileChooserPanel.validatePath(localPathField, pathMarker, "", "", false, false);
      if (result == null) {
       valid = false;
      }
     } else {
      pathMarker.setVisible(false);
      resetButton.setEnabled(false);
      localPathField.setEnabled(false);
      browseButton.setEnabled(false);
     }
     secondaryPathMarker.setVisible(true);
     final Boolean secResult = FileChooserPanel.validatePath(secondaryPathField, secondaryPathMarker, "", "", false, false);
     if (secondaryDirChanged && secResult == null) {
      valid = false;
     }
    }
    final Boolean cacheResult = FileChooserPanel.validatePath(cachePathField, cacheStatusLabel, "", "", false, false);
    if (cacheDirChanged && cacheResult == null) {
     valid = false;
    }
    final Boolean logResult = FileChooserPanel.validatePath(logPathField, logStatusLabel, "", "", true, false);
    if (logDirChanged && logResult == null) {
     valid = false;
    }
    updating = false;
   }
   this.applyButton.setEnabled(false);
   if (this.modified && valid) {
    this.applyButton.setEnabled(true);
   }
   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   host.c().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
 }
 public void updateTabIcons() {
  selectedTabIndex = this.tabbedPane.getSelectedIndex();
  String iconName = "";
  for (int i = 0;
   i < this.tabbedPane.getTabCount();
   i++) {
   if (i != selectedTabIndex) {
    iconName = strings[58];
   } else {
    iconName = strings[60];
   }
   final SettingsTab tab = SettingsTab.a(i);
   if (tab != null) {
    final ImageIcon icon = IconLoader.load(strings[69] + iconName, tab.b(), 24);
    this.tabbedPane.setIconAt(i, icon);
   }
  }
  this.tabbedPane.repaint();
 }
 public @NotNull SettingsDialog3 selectTab(final int index) {
  if (index > -1 && index < this.tabbedPane.getTabCount()) {
   selectedTabIndex = index;
   this.tabbedPane.setSelectedIndex(selectedTabIndex);
  }
  return this;
 }
 public SettingsDialog3(final Window window, final @NotNull DesktopHost host) {
  super(window, Dialog.ModalityType.APPLICATION_MODAL);
  addWindowListener(new WindowCloseAdapter2(this));
  LocaleBus.addListener(new LocaleListener(this));
  getContentPane().setLayout(new MigLayout("", strings[118], strings[12]));
  contentPanel = createMainPanel();
  tabbedPane = new JTabbedPane(SwingConstants.TOP);
  this.host = Objects.requireNonNull(host, strings[84]);
  this.config = host.a();
  this.dataPath = this.config.ah();
  try {
   final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
   this.getRootPane().registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
   setSize(650, 720);
   this.setResizable(true);
   Log.logger.debug(strings[29]);
   contentPanel.add(tabbedPane);
   tabbedPane.setFocusable(false);
   tabbedPane.addChangeListener(new TabChangeListener(this));
   final String fontName = strings[5];
   applyButton = createButtonBar(fontName);
   tabbedPane.addTab(SettingsTab.GENERAL.e(), SettingsTab.GENERAL.c(), createGeneralTab(fontName), null);
   tabbedPane.addTab(SettingsTab.SHARING.e(), SettingsTab.SHARING.c(), createSharingTab(fontName), null);
   tabbedPane.addTab(SettingsTab.BINDINGS.e(), SettingsTab.BINDINGS.c(), createBindingsTab(), null);
   tabbedPane.addTab(SettingsTab.INTERFACE.e(), SettingsTab.INTERFACE.c(), createInterfaceTab(fontName), null);
   tabbedPane.addTab(SettingsTab.SYSTEM.e(), SettingsTab.SYSTEM.c(), createSystemTab(), null);
   loadValues();
   updateFields();
   applyLanguage();
   ready = true;
   modified = false;
   selectTab(selectedTabIndex);
   setLocationRelativeTo(window);
  } catch (final Exception e) {
   Log.logger.error(Messages2.get(strings[68]) + e.getMessage());
   Log.logger.error(Log.stackTrace(e));
  }
 }
 private JPanel createMainPanel() {
  final JPanel panel = new JPanel();
  panel.setLayout(new BorderLayout(0, 0));
  getContentPane().add(panel, strings[80]);
  return panel;
 }
 private SettingsPanel createBindingsTab() {
  final SettingsPanel panel = new SettingsPanel(getHost(), this::markModified);
  validators.add(panel::saveChecked);
  return panel;
 }
 public boolean validateAll() {
  for (final Callable<Boolean> validator : validators) {
   try {
    if (!Boolean.TRUE.equals(validator.call())) {
     return false;
    }
   } catch (final Exception e) {
    Log.logger.error(Log.stackTrace(e));
    return false;
   }
  }
  return true;
 }
 private JPanel createGeneralTab(final String font) {
  final JPanel panel = new JPanel();
  this.pathPanel = new JPanel();
  panel.setLayout(new MigLayout("", strings[104], strings[111]));
  pathPanel.setPreferredSize(new Dimension(503, 90));
  final JLabel borderLabel = new JLabel(Messages2.get(strings[174]));
  borderLabel.setOpaque(true);
  borderLabel.setFont(borderLabel.getFont().deriveFont(Font.BOLD + Font.ITALIC));
  final LabelledBorder lBorder = new LabelledBorder(borderLabel, pathPanel, BorderFactory.createEtchedBorder());
  pathPanel.setBorder(lBorder);
  panel.add(pathPanel, strings[88]);
  pathPanel.setLayout(new MigLayout("", strings[6], strings[107]));
  final JLabel dataPathLabel = new JLabel(Messages2.get(strings[32]));
  dataPathLabel.setToolTipText(Messages2.get(strings[136]));
  pathPanel.add(dataPathLabel, strings[16]);
  dataPathLabel.setFont(new Font(font, Font.ITALIC, 11));
  dataPathField = new JTextField();
  pathPanel.add(dataPathField, strings[172]);
  dataPathField.setEnabled(false);
  dataPathField.setEditable(false);
  dataPathField.setToolTipText(Messages2.get(strings[149]));
  dataPathField.setFont(new Font(font, Font.PLAIN, 11));
  dataPathField.setColumns(10);
  dataPathField.setBorder(BorderFactory.createCompoundBorder(dataPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  customPathBox = new JCheckBox(Messages2.get(strings[57]));
  customPathBox.setEnabled(false);
  pathPanel.add(customPathBox, strings[91]);
  customPathBox.addActionListener(e -> {
   if (!updating) {
    modified = true;
    refreshState();
   }
  });
  String tip = Messages2.get(strings[110]);
  customPathBox.setToolTipText(strings[144] + tip + strings[95]);
  customPathBox.setFont(new Font(font, Font.PLAIN, 11));
  localPathField = new JTextField();
  localPathField.setToolTipText(Messages2.get(strings[101]));
  localPathField.addKeyListener(new PathKeyListener2(this));
  pathPanel.add(localPathField, strings[28]);
  localPathField.setEnabled(false);
  localPathField.setFont(new Font(font, Font.PLAIN, 11));
  localPathField.setColumns(10);
  localPathField.setBorder(BorderFactory.createCompoundBorder(localPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  browseButton = new JButton("");
  browseButton.setIcon(IconLoader.load(strings[69], strings[105], 24));
  pathPanel.add(browseButton, strings[97]);
  browseButton.addActionListener(e -> {
   final File currentDir = new File(localPathField.getText());
   FileChooser fileChooser = new FileChooser();
   fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
   fileChooser.setCurrentDirectory(currentDir.getAbsoluteFile());
   fileChooser.setSelectedFile(currentDir.getAbsoluteFile());
   fileChooser.setDialogTitle(Messages2.get(strings[180]));
   fileChooser.setApproveButtonText(Messages2.get(strings[20]));
   final int response = fileChooser.showOpenDialog(SettingsDialog3.this);
   requestFocus();
   switch(response) {
   case JFileChooser.APPROVE_OPTION -> {
    if (fileChooser.getSelectedFile() != null) {
     final File dir = fileChooser.getSelectedFile().exists() ? fileChooser.getSelectedFile() : new File(fileChooser.getSelectedFile().getParent());
     modified = true;
     localPathField.setText(dir.getAbsolutePath());
     localPathField.setToolTipText(localPathField.getText());
    }
   }
   default -> {
   }
   }
   fileChooser.removeAll();
   fileChooser = null;
  });
  browseButton.setEnabled(false);
  secondaryPathField = new JTextField();
  secondaryPathField.addKeyListener(new SecondaryKeyListener(this));
  final JLabel secondaryLabel = new JLabel(Messages2.get(strings[137]));
  pathPanel.add(secondaryLabel, strings[33]);
  secondaryLabel.setToolTipText(null);
  secondaryLabel.setFont(new Font(font, Font.ITALIC, 11));
  pathPanel.add(secondaryPathField, strings[74]);
  secondaryPathField.setToolTipText(Messages2.get(strings[158]));
  secondaryPathField.setFont(new Font(font, Font.PLAIN, 11));
  secondaryPathField.setColumns(10);
  secondaryPathField.setBorder(BorderFactory.createCompoundBorder(secondaryPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  final JLabel label_1 = new JLabel("");
  label_1.setIcon(IconLoader.load(strings[69], strings[38], 14));
  label_1.setHorizontalAlignment(SwingConstants.CENTER);
  label_1.setFont(new Font(font, Font.PLAIN, 11));
  pathPanel.add(label_1, strings[186]);
  final JLabel secondaryPathMarker = new JLabel("");
  secondaryPathMarker.setIcon(IconLoader.load(strings[69], strings[38], 14));
  secondaryPathMarker.setHorizontalAlignment(SwingConstants.CENTER);
  secondaryPathMarker.setFont(new Font(font, Font.PLAIN, 11));
  pathPanel.add(secondaryPathMarker, strings[76]);
  final JLabel cacheStatusLabel = new JLabel("");
  cacheStatusLabel.setIcon(IconLoader.load(strings[69], strings[38], 14));
  cacheStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
  cacheStatusLabel.setFont(new Font(font, Font.PLAIN, 11));
  pathPanel.add(cacheStatusLabel, strings[185]);
  final JButton secondaryBrowseButton = new JButton();
  secondaryBrowseButton.setIcon(IconLoader.load(strings[69], strings[105], 24));
  secondaryBrowseButton.setMaximumSize(new Dimension(30, 30));
  secondaryBrowseButton.setEnabled(!this.config.ad());
  pathPanel.add(secondaryBrowseButton, strings[113]);
  resetButton = new JButton(Messages2.get(strings[25]));
  pathPanel.add(resetButton, strings[130]);
  resetButton.setEnabled(false);
  secondaryBrowseButton.addActionListener(e -> {
   final File currentDir = new File(secondaryPathField.getText());
   var fileChooser = new FileChooser();
   fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
   fileChooser.setCurrentDirectory(currentDir.getAbsoluteFile());
   fileChooser.setSelectedFile(currentDir.getAbsoluteFile());
   fileChooser.setDialogTitle(Messages2.get(strings[21]));
   fileChooser.setApproveButtonText(Messages2.get(strings[31]));
   final int response = fileChooser.showOpenDialog(SettingsDialog3.this);
   requestFocus();
   switch(response) {
   case JFileChooser.APPROVE_OPTION -> {
    if (fileChooser.getSelectedFile() != null) {
     final File dir = fileChooser.getSelectedFile().exists() ? fileChooser.getSelectedFile() : new File(fileChooser.getSelectedFile().getParent());
     modified = true;
     secondaryDirChanged = true;
     secondaryPathField.setText(dir.getAbsolutePath());
     secondaryPathField.setToolTipText(secondaryPathField.getText());
    }
   }
   default -> {
   }
   }
   fileChooser.removeAll();
   fileChooser = null;
  });
  final JPanel mainPanel = new JPanel();
  mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,null));
  panel.add(mainPanel, strings[185]);
  mainPanel.setLayout(new MigLayout("", strings[156], strings[179]));
  final JLabel label_3 = new JLabel("");
  mainPanel.add(label_3, strings[127]);
  label_3.setIcon(IconLoader.load(strings[69], strings[182], 24));
  label_3.setHorizontalAlignment(SwingConstants.CENTER);
  label_3.setFont(new Font(font, Font.PLAIN, 11));
  statusLabel = new JLabel(strings[155]);
  mainPanel.add(statusLabel, strings[46]);
  statusLabel.setFont(new Font(font, Font.BOLD, 11));
  final JLabel label_2 = new JLabel("");
  mainPanel.add(label_2, strings[120]);
  label_2.setIcon(IconLoader.load(strings[69], strings[38], 14));
  label_2.setHorizontalAlignment(SwingConstants.CENTER);
  label_2.setFont(new Font(font, Font.PLAIN, 11));
  pathStatusField = new JTextField("");
  mainPanel.add(pathStatusField, strings[146]);
  pathStatusField.setEnabled(false);
  pathStatusField.setEditable(false);
  pathStatusField.setFont(new Font(font, Font.PLAIN, 11));
  pathStatusField.setColumns(10);
  pathStatusField.setBorder(BorderFactory.createCompoundBorder(pathStatusField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  final AppConfig theConfig = AppContext.getInstance().getConfig();
  final String title = Messages.format(strings[86], new Object[0]);
  mainPathEditor = new Environment(this, this.config.w(), theConfig.getConfigDirectory(), title, "", strings[134], true, true, false);
  mainPanel.add(mainPathEditor, strings[48]);
  ChangeListeners.setEnabledRecursive(mainPathEditor, false);
  final JPanel infoPanel = new JPanel();
  infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
  panel.add(infoPanel, strings[80]);
  infoPanel.setLayout(new MigLayout("", strings[45], strings[147]));
  infoLabel = new JLabel("");
  infoPanel.add(infoLabel, strings[66]);
  infoLabel.setFont(new Font(font, Font.PLAIN, 11));
  JLabel label_4 = new JLabel(Messages2.get(strings[123]));
  infoPanel.add(label_4, strings[117]);
  label_4.setFont(new Font(font, Font.PLAIN, 11));
  profileField = new JTextField();
  infoPanel.add(profileField, strings[42]);
  profileField.setEditable(false);
  profileField.setToolTipText(Messages2.get(strings[108]));
  profileField.setFont(new Font(font, Font.BOLD, 14));
  profileField.setColumns(10);
  final JTextField textField_1 = new JTextField();
  infoPanel.add(textField_1, strings[142]);
  textField_1.setEditable(false);
  textField_1.setEnabled(false);
  textField_1.setColumns(10);
  final JPanel bottomPanel = new JPanel();
  bottomPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[126]),Messages2.get(strings[102]), TitledBorder.LEADING, TitledBorder.CENTER, null));
  panel.add(bottomPanel, strings[177]);
  bottomPanel.setLayout(new MigLayout(strings[171], strings[43], strings[40]));
  notifyBox = new JCheckBox(Messages2.get(strings[169]));
  notifyBox.setEnabled(false);
  notifyBox.addActionListener(s -> markModified());
  bottomPanel.add(notifyBox, strings[173]);
  backupBox = new JCheckBox(Messages2.get(strings[30]));
  backupBox.setEnabled(false);
  backupBox.addActionListener(s -> markModified());
  backupBox.setSelected(false);
  bottomPanel.add(backupBox, strings[34]);
  return panel;
 }
 private Component createSharingTab(final String font) {
  final JPanel panel = new JPanel();
  panel.setLayout(new MigLayout("", strings[8], strings[132]));
  final JPanel spacePanel = new JPanel();
  spacePanel.setPreferredSize(new Dimension(503, 90));
  spacePanel.setBounds(3, 339, 581, 119);
  final JLabel spaceLabel = new JLabel(Messages2.get(strings[154]));
  spaceLabel.setOpaque(true);
  spaceLabel.setFont(spaceLabel.getFont().deriveFont(Font.BOLD + Font.ITALIC));
  spacePanel.setBorder(new LabelledBorder(spaceLabel, spacePanel,BorderFactory.createEtchedBorder()));
  panel.add(spacePanel, strings[63]);
  spacePanel.setLayout(new MigLayout(strings[140], strings[10], strings[1]));
  cacheLabel = new JLabel(Messages2.get(strings[87]));
  cacheLabel.setToolTipText(strings[100]);
  cacheLabel.setFont(new Font(font, Font.ITALIC, 11));
  spacePanel.add(cacheLabel, strings[162]);
  cacheStatusLabel = new JLabel("");
  cacheStatusLabel.setIcon(IconLoader.load(strings[181], strings[81], 14));
  cacheStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
  cacheStatusLabel.setFont(new Font(font, Font.PLAIN, 11));
  spacePanel.add(cacheStatusLabel, strings[125]);
  cachePathField = new JTextField();
  cachePathField.addKeyListener(new CacheKeyListener(this));
  cachePathField.setFont(new Font(font, Font.PLAIN, 11));
  cachePathField.setColumns(10);
  cachePathField.setBorder(BorderFactory.createCompoundBorder(secondaryPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  spacePanel.add(cachePathField, strings[103]);
  final JButton warningMarker = new JButton("");
  spacePanel.add(warningMarker, strings[72]);
  warningMarker.setMaximumSize(new Dimension(30, 30));
  warningMarker.setIcon(IconLoader.load(strings[69], strings[166], 24));
  warningMarker.setEnabled(!this.config.ab());
  warningMarker.addActionListener(e -> {
   host.getViewer().showWarnings();
   final File currentDir = new File(cachePathField.getText());
   final Messages title = new Messages(strings[59]);
   File dir = FileDialogs.chooseFile(FileDialogMode.OPEN_ONE, currentDir, title);
   requestFocus();
   if (dir != null) {
    dir = dir.exists() ? dir : dir.getParentFile();
    cachePathField.setText(dir.getAbsolutePath());
    modified = true;
    cacheDirChanged = true;
    refreshState();
   }
  });
  final JPanel bottomPanel = new JPanel();
  spacePanel.add(bottomPanel, strings[175]);
  bottomPanel.setLayout(new MigLayout(strings[171], strings[47], strings[138]));
  syncBox = new JCheckBox(Messages2.get(strings[176]));
  syncBox.setEnabled(false);
  bottomPanel.add(syncBox, strings[85]);
  pathLabel = new JLabel(Messages2.get(strings[26]));
  bottomPanel.add(pathLabel, strings[184]);
  subPathField = new JTextField();
  subPathField.addKeyListener(new SubKeyListener(this));
  bottomPanel.add(subPathField, strings[164]);
  subPathField.setColumns(10);
  final JPanel logPanel = new JPanel();
  logPanel.setPreferredSize(new Dimension(503, 90));
  logPanel.setBounds(3, 339, 581, 119);
  final JLabel logPanelLabel = new JLabel(Messages2.get(strings[56]));
  logPanelLabel.setOpaque(true);
  logPanelLabel.setFont(logPanelLabel.getFont().deriveFont(Font.BOLD + Font.ITALIC));
  logPanel.setBorder(new LabelledBorder(logPanelLabel, logPanel, BorderFactory.createEtchedBorder()));
  panel.add(logPanel, strings[2]);
  logPanel.setLayout(new MigLayout(strings[171], strings[19], strings[143]));
  logLabel = new JLabel(Messages2.get(strings[90]));
  logLabel.setToolTipText(strings[71]);
  logLabel.setFont(new Font(font, Font.ITALIC, 11));
  logPanel.add(logLabel, strings[151]);
  logStatusLabel = new JLabel();
  logStatusLabel.setIcon(IconLoader.load(strings[69], strings[38], 14));
  logStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
  logPanel.add(logStatusLabel, strings[75]);
  logPathField = new JTextField();
  logPathField.addKeyListener(new LogKeyListener(this));
  logPathField.setFont(new Font(font, Font.PLAIN, 11));
  logPathField.setColumns(10);
  logPathField.setBorder(BorderFactory.createCompoundBorder(secondaryPathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
  logPanel.add(logPathField, strings[142]);
  final JButton logPathMarker = new JButton("");
  logPanel.add(logPathMarker, strings[62]);
  logPathMarker.setMaximumSize(new Dimension(30, 30));
  logPathMarker.setIcon(IconLoader.load(strings[69], strings[105], 24));
  logPathMarker.setEnabled(!this.config.ag());
  final Controller controller = Controller.getInstance();
  if (controller.bk() != null) {
   logPanel.add(new JLabel(Messages2.get(strings[129])), strings[11]);
   this.extraField = new JTextField();
   this.extraField.setEditable(false);
   this.extraField.setText(controller.bj().f().d().toString());
   logPanel.add(this.extraField, strings[53]);
   this.extraField.setColumns(10);
  }
  logPathMarker.addActionListener(e -> {
   host.getViewer().showWarnings();
   final File currentDir = new File(logPathField.getText());
   final Messages title = new Messages(strings[170]);
   File dir = FileDialogs.chooseFile(FileDialogMode.OPEN_ONE, currentDir, title);
   requestFocus();
   if (dir != null) {
    dir = dir.exists() ? dir : dir.getParentFile();
    logPathField.setText(dir.getAbsolutePath());
   }
   modified = true;
   logDirChanged = true;
   refreshState();
  });
  return panel;
 }
 private Component createInterfaceTab(final String font) {
  final JPanel panel = new JPanel();
  panel.setLayout(new MigLayout("", strings[135], strings[121]));
  buildTabContents(panel, font);
  addInterfaceSection(panel);
  return panel;
 }
 protected void addInterfaceSection(final JPanel panel) {
  addExtraSection(panel);
  addTooltipBox();
 }
 protected void addExtraSection(final JPanel panel) {
  sectionPanel = new JPanel();
  panel.add(sectionPanel, strings[41]);
  sectionPanel.setLayout(new MigLayout("", strings[7], strings[161]));
  final TitledBorder titled = ChangeListeners.createTitledBorder(strings[9], Color.GRAY, 2, new Font(strings[24], Font.BOLD, 14));
  sectionPanel.setBorder(titled);
 }
 protected void addModeRadios() {
  final ButtonGroup group = new ButtonGroup();
  compactRadio = new JRadioButton(Messages2.get(strings[61]));
  modePanel.add(compactRadio, strings[13]);
  normalRadio = new JRadioButton(Messages2.get(strings[98]));
  modePanel.add(normalRadio, strings[139]);
  expandedRadio = new JRadioButton(Messages2.get(strings[94]));
  modePanel.add(expandedRadio, strings[152]);
  group.add(compactRadio);
  group.add(normalRadio);
  group.add(expandedRadio);
  compactRadio.addActionListener(this::onModeChanged);
  normalRadio.addActionListener(this::onModeChanged);
  expandedRadio.addActionListener(this::onModeChanged);
  selectMode();
 }
 protected void selectMode() {
  if (host.q() == 16) {
   compactRadio.setSelected(true);
   return;
  }
  if (host.q() == 48) {
   expandedRadio.setSelected(true);
   return;
  }
  normalRadio.setSelected(true);
 }
 protected void addOptionalBox() {
  optionalBox = new JCheckBox(Messages2.get(strings[124]));
  optionalBox.setEnabled(false);
  optionalBox.setSelected(true);
  modePanel.add(optionalBox, strings[77]);
 }
 protected void addCheckBox() {
  final JCheckBox checkbox = new JCheckBox(Messages2.get(strings[51]));
  checkbox.addActionListener(createCheckListener(checkbox));
  checkbox.setSelected(true);
  modePanel.add(checkbox, strings[115]);
 }
 protected void addModeLabel() {
  modeLabel = new JLabel(Messages2.get(strings[17]));
  modePanel.add(modeLabel, strings[73]);
 }
 protected void addTooltipBox() {
  advancedBox = new JCheckBox(Messages2.get(strings[131]));
  advancedBox.addActionListener(createTooltipListener());
  advancedBox.setSelected(PathResolver.a().aK());
  sectionPanel.add(advancedBox, strings[79]);
 }
 private ActionListener createTooltipListener() {
  return e -> {
   tooltipsEnabled = advancedBox.isSelected();
   markModified();
  };
 }
 protected ActionListener createCheckListener(final JCheckBox checkbox) {
  return e -> {
   markModified();
   ToolTipManager.sharedInstance().setEnabled(checkbox.isSelected());
  };
 }
 /**
  * Builds the mode panel of the interface tab and its controls.
  */
 protected void buildTabContents(final JPanel panel, final String font) {
  addModePanel(panel);
  addSectionLabel();
  addLanguageSelector();
  addCheckBox();
  addOptionalBox();
  addListSection(font);
  addModeLabel();
  addModeRadios();
 }
 protected void addModePanel(final JPanel panel) {
  modePanel = new JPanel();
  panel.add(modePanel, strings[145]);
  modePanel.setLayout(new MigLayout("", strings[89], strings[183]));
  final var titled = ChangeListeners.createTitledBorder(strings[54], Color.GRAY, 2, new Font(strings[4], Font.BOLD, 14));
  modePanel.setBorder(titled);
 }
 protected void addLanguageSelector() {
  languageSelector = new LanguageCombo();
  languageSelector.addActionListener(createLanguageListener());
  modePanel.add(languageSelector, strings[112]);
 }
 protected void addSectionLabel() {
  final JLabel label = new JLabel(Messages2.get(strings[153]));
  modePanel.add(label, strings[93]);
 }
 protected ActionListener createLanguageListener() {
  return e -> {
   if (!ready) {
    return;
   }
   selectedLanguage = languageSelector.getSelected();
   final Locale newLocale = new Locale.Builder().setLanguage(selectedLanguage).build();
   Messages2.setLocale(newLocale);
   LocaleBus.publish(newLocale);
   JOptionPane.showMessageDialog(this, Messages2.get(strings[128]), Messages2.get(strings[83]), JOptionPane.INFORMATION_MESSAGE);
   markModified();
   applyLanguage();
  };
 }
 protected void addListSection(final String font) {
  addListLabel();
  buildList(font);
 }
 protected void buildList(final String font) {
  searchList = new JList<>(LookAndFeelManager.themeClassNames);
  searchList.setFont(new Font(font, Font.PLAIN, 12));
  searchList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
  searchList.setSelectedIndex(0);
  searchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  selectionListener = createSelectionListener();
  searchList.addListSelectionListener(selectionListener);
  modePanel.add(searchList, strings[168]);
 }
 protected void addListLabel() {
  final JLabel label = new JLabel(Messages2.get(strings[36]));
  modePanel.add(label, strings[82]);
 }
 protected ListSelectionListener createSelectionListener() {
  return e -> {
   if (e.getValueIsAdjusting()) {
    return;
   }
   if (!updating) {
    modified = true;
   }
   if (searchList.getSelectedIndex() == -1) {
    searchList.setSelectedIndex(lastSelectedIndex);
    return;
   }
   if (lastSelectedIndex == searchList.getSelectedIndex()) {
    return;
   }
   markModified();
   lastSelectedIndex = searchList.getSelectedIndex();
   SwingUtilities.invokeLater(this::refreshUi);
  };
 }
 private JButton createButtonBar(final String font) {
  final JPanel buttonPanel = new JPanel();
  buttonPanel.setBorder(null);
  buttonPanel.setBounds(0, 513, 589, 37);
  final JButton cancelButton = new JButton(Messages2.get(strings[14]));
  cancelButton.addActionListener(e -> onCloseRequest());
  buttonPanel.setLayout(new MigLayout("", strings[55], strings[150]));
  cancelButton.setIcon(IconLoader.load(strings[69], strings[148], 24));
  cancelButton.setActionCommand(strings[0]);
  buttonPanel.add(cancelButton, strings[80]);
  final JButton acceptButton = new JButton(Messages2.get(strings[37]));
  acceptButton.setIcon(IconLoader.load(strings[69], strings[38], 24));
  acceptButton.setFont(new Font(font, Font.BOLD, 11));
  acceptButton.addActionListener(e -> commitAndClose(true));
  acceptButton.setActionCommand(strings[78]);
  buttonPanel.add(acceptButton, strings[188]);
  getRootPane().setDefaultButton(acceptButton);
  getContentPane().add(buttonPanel, strings[185]);
  return acceptButton;
 }
 private JPanel createSystemTab() {
  final JPanel panel = new JPanel();
  panel.setBorder(new TitledBorder(UIManager.getBorder(strings[160]), Messages2.get(strings[141]), TitledBorder.LEADING, TitledBorder.CENTER, null));
  final LayoutBuilder builder = new LayoutBuilder();
  panel.setLayout(builder.columns(strings[44]).rows(strings[96]).build());
  JRadioButton rdbtnNewRadioButton = new JRadioButton(Messages2.get(strings[109]));
  rdbtnNewRadioButton.setSelected(true);
  panel.add(rdbtnNewRadioButton, strings[70]);
  JRadioButton rdbtnNewRadioButton1 = new JRadioButton(Messages2.get(strings[187]));
  rdbtnNewRadioButton1.setEnabled(false);
  panel.add(rdbtnNewRadioButton1, strings[18]);
  JLabel label_3 = new JLabel(Messages2.get(strings[49]));
  panel.add(label_3, strings[67]);
  JLabel label_4 = new JLabel(strings[178]);
  panel.add(label_4, strings[119]);
  JTextField textField_4 = new JTextField();
  textField_4.setEnabled(false);
  textField_4.setText("");
  textField_4.setHorizontalAlignment(SwingConstants.RIGHT);
  panel.add(textField_4, strings[116]);
  textField_4.setColumns(10);
  JLabel label_5 = new JLabel(strings[165]);
  panel.add(label_5, strings[35]);
  JTextField textField_5 = new JTextField();
  textField_5.setEnabled(false);
  textField_5.setText("");
  textField_5.setHorizontalAlignment(SwingConstants.RIGHT);
  panel.add(textField_5, strings[50]);
  textField_5.setColumns(10);
  JLabel label_6 = new JLabel(strings[3]);
  panel.add(label_6, strings[27]);
  JTextField textField_6 = new JTextField();
  textField_6.setEnabled(false);
  textField_6.setText("");
  textField_6.setHorizontalAlignment(SwingConstants.RIGHT);
  panel.add(textField_6, strings[114]);
  textField_6.setColumns(10);
  JCheckBox checkBox = new JCheckBox(Messages2.get(strings[15]));
  checkBox.setEnabled(false);
  panel.add(checkBox, strings[99]);
  panel.add(new PreviewPanel(), strings[167]);
  return panel;
 }
 public void onModeChanged(final ActionEvent e) {
  if (expandedRadio.isSelected()) {
   if (host.q() == 48) {
    return;
   } else {
    host.a(48);
   }
  } else if (compactRadio.isSelected()) {
   if (host.q() == 16) {
    return;
   } else {
    host.a(16);
   }
  } else if (host.q() == 32) {
   return;
  } else {
   host.a(32);
  }
  AppSession.applyDefaultConfig(host.q());
  host.aD();
  host.p();
  String laf = LookAndFeelManager.getThemeName();
  String lafA = LookAndFeelManager.themeNames[8];
  LookAndFeelManager.setThemeByName(lafA);
  LookAndFeelManager.setThemeByName(laf);
  host.U();
  SwingUtilities.updateComponentTreeUI(host.c());
  markModified();
 }
 /**
  * Disposes this window.
  */
 @Override
 public void dispose() {
  host.getViewer().unregisterDialog(this);
  super.dispose();
 }
 @Override
 public void setVisible(final boolean visible) {
  if (visible) {
   host.getViewer().registerDialog(this);
  } else {
   host.getViewer().unregisterDialog(this);
  }
  super.setVisible(visible);
 }
 public void markModified() {
  if (updating) {
   return;
  }
  modified = true;
  if (applyButton != null) {
   applyButton.setEnabled(true);
  }
 }
 public void loadValues() {
  updating = true;
  try {
   final AppConfig theConfig = AppContext.getInstance().getConfig();
   modified = false;
   cacheDirChanged = false;
   secondaryDirChanged = false;
   applyButton.setEnabled(false);
   if (startupDir.isEmpty()) {
    startupDir = AppSession.getInstance().getWorkingDirectory();
   }
   selectedLanguage = startupDir;
   localPathField.setText(config.e(theConfig));
   localPathField.setToolTipText(localPathField.getText());
   customPathBox.setSelected(config.al());
   secondaryPathField.setText(config.i(theConfig).toString());
   secondaryPathField.setToolTipText(secondaryPathField.getText());
   final ModelData pathModel = ModelEngine.getModelData();
   mainPathEditor.setSelectedPath(pathModel.getPath().toString());
   String subPrefix = config.af();
   if (subPrefix.isEmpty()) {
    subPrefix = config.R();
   }
   subPathField.setText(subPrefix);
   notifyBox.setSelected(false);
   backupBox.setSelected(false);
  } catch (final Exception e) {
   Log.logger.error(Log.stackTrace(e));
  }
  updateFields();
 }
 /**
  * Validates and saves the current values of the dialog.
  *
  * @return {@code true} if all data has been successfully saved
  */
 private boolean saveValues() {
  if (!validateAll()) {
   return false;
  }
  final String creationError = Messages.format(strings[122], new Object[0]);
  String errors = "";
  File file = new File(localPathField.getText());
  if (!file.exists()) {
   try {
    file.mkdirs();
   } catch (final Exception e) {
    errors += "\n" + creationError + file.getAbsolutePath();
    Log.logger.error(errors);
   }
  }
  file = new File(secondaryPathField.getText());
  if (!file.exists()) {
   try {
    file.mkdirs();
   } catch (final Exception e) {
    errors += "\n" + creationError + file.getAbsolutePath();
    Log.logger.error(errors);
   }
  }
  if (!file.exists()) {
   try {
    file.mkdirs();
   } catch (final Exception e) {
    errors += "\n" + creationError + file.getAbsolutePath();
    Log.logger.error(errors);
   }
  }
  config.t(localPathField.getText());
  config.G(String.valueOf(customPathBox.isSelected()));
  if (!config.ad()) {
   config.y(secondaryPathField.getText());
  }
  if (!cachePathField.getText().equalsIgnoreCase(config.ac().toString())) {
   file = new File(cachePathField.getText());
   if (!file.exists()) {
    try {
     file.mkdirs();
     config.x(cachePathField.getText());
    } catch (final Exception e) {
     errors += "\n" + creationError + "\n" + file.getAbsolutePath();
     Log.logger.error(errors);
    }
   } else {
    config.x(cachePathField.getText());
   }
  }
  config.D(String.valueOf(syncBox.isSelected()));
  if (!config.ae()) {
   config.z(subPathField.getText());
  }
  if (!logPathField.getText().equalsIgnoreCase(config.ah().toString())) {
   file = new File(logPathField.getText());
   if (!file.exists()) {
    errors += "\n" + Messages.format(strings[106], new Object[0]) + "\n" + file.getAbsolutePath();
    Log.logger.error(errors);
   } else {
    config.C(logPathField.getText());
   }
  }
  final MainViewer handler = getHost().getViewer();
  handler.setNotifyOnChange(notifyBox.isSelected());
  handler.setBackupOnSave(backupBox.isSelected());
  startupDir = AppSession.getInstance().getWorkingDirectory();
  if (!errors.isEmpty()) {
   JOptionPane.showMessageDialog(this, errors, strings[157], JOptionPane.ERROR_MESSAGE);
   return false;
  }
  return true;
 }
 /**
  * Saves or discards the changes and closes the dialog.
  */
 private void commitAndClose(final boolean save) {
  if (save) {
   if (!saveValues()) {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    return;
   }
   if (!selectedLanguage.equals(startupDir)) {
    AppSession.setLanguage(selectedLanguage);
   }
   if (themeName != null) {
    config.e(themeName);
   }
   AppSession.getTooltips().setEnabled(tooltipsEnabled);
   PathResolver.a(Rotation.q());
   PathResolver.b((int) Rotation.r());
   PathResolver.c(Axis.s());
   PathResolver.d(host.V);
   PathResolver.e(host.W);
   PathResolver.a(host.X);
   PathResolver.c(host.T);
   PathResolver.d(host.U);
   final AppConfig theConfig = AppContext.getInstance().getConfig();
   final File path = config.ah().toFile();
   final Controller controller = Controller.getInstance();
   pendingUpdate = null;
   if (controller != null) {
    pendingUpdate = controller.bj();
   }
   if (pendingUpdate != null && pendingUpdate.c(path) == ResultCode.SUCCESS) {
    pendingUpdate.a(dataPath);
   }
   config.l();
   config.a(theConfig);
  } else {
   host.L();
   loadValues();
  }
  modified = false;
  dispose();
 }
 /**
  * Asks whether pending changes should be saved before the dialog closes.
  */
 final void onCloseRequest() {
  int save = 1;
  if (modified) {
   save = JOptionPane.showConfirmDialog(this, Messages2.get(strings[39]), Messages2.get(strings[52]), JOptionPane.YES_NO_CANCEL_OPTION);
  }
  switch(save) {
  // Save configuration
  case JOptionPane.YES_OPTION:
   commitAndClose(true);
   return;
   // Abort configuration
  case JOptionPane.NO_OPTION:
   commitAndClose(false);
   return;
   // Do nothing
  case JOptionPane.CANCEL_OPTION:
   setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   return;
  default:
   return;
  }
 }
 public void refreshUi() {
  try {
   String laf = LookAndFeelManager.themeNames[8];
   LookAndFeelManager.setThemeByName(laf);
   LookAndFeelManager.setThemeByIndex(this.lastSelectedIndex);
   themeName = LookAndFeelManager.getThemeName();
   host.aD();
   host.p();
   host.U();
   SwingUtilities.updateComponentTreeUI(host.c());
   final Window[] windows = Window.getWindows();
   for (final Window window : windows) {
    if (window.isDisplayable()) {
     SwingUtilities.updateComponentTreeUI(window);
    }
   }
   pack();
   markModified();
  } catch (final Exception ex) {
   Log.logger.debug(Log.stackTrace(ex));
  }
 }
 public void scrollToLead(final JList<?> list) {
  final int lead = list.getLeadSelectionIndex();
  final Rectangle bounds = list.getCellBounds(lead, lead);
  if (bounds != null) {
   list.scrollRectToVisible(bounds);
  }
 }
 @Override
 public void onSettingsChanged(final SettingsEvent event) {
  modified = true;
  refreshState();
 }
 private void updateFields() {
  setTitle(Messages2.get(strings[65]));
  infoLabel.setText(Messages2.get(strings[64]));
  final AppConfig theConfig = AppContext.getInstance().getConfig();
  profileField.setText(config.R());
  dataPathField.setText(config.d(theConfig, false).toString());
  localPathField.setText(config.e(theConfig));
  customPathBox.setSelected(config.al());
  secondaryPathField.setText(config.i(theConfig).toString());
  secondaryPathField.setEnabled(!config.ad());
  cachePathField.setText(config.ac().toString());
  cachePathField.setEnabled(!config.ab());
  cachePathField.setToolTipText(cachePathField.getText());
  syncBox.setSelected(config.ai());
  subPathField.setText(config.af());
  subPathField.setEnabled(!config.ae());
  logPathField.setText(config.ah().toString());
  logPathField.setEnabled(!config.ag());
  logPathField.setToolTipText(logPathField.getText());
  updating = false;
  refreshState();
 }
 private void applyLanguage() {
  updating = true;
  String language = Messages2.getLocale().getLanguage();
  if (language.equals(""))
   language = strings[22];
  languageSelector.select(language);
  refreshState();
  updating = false;
 }
 public void present() {
  setVisible(true);
  toFront();
 }
 @Override
 public boolean consumesKey(final KeyEvent e) {
  return true;
 }
}
