package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The Class MatrixListDialog.
 */
public class MatrixListDialog extends JDialog implements KeyHandler, DocumentObserver, SceneListener, @NonNull Changeable, ModelListener, MenuProvider {
  private static final String[] strings;
  private static       MatrixListDialog        instance;
  /**
   * The Constant serialVersionUID.
   */
  private static final long                    serialVersionUID = 1;
  private static final String[]             columnNames;
  private final static String buttonName;
  private static final String comboName;
  private static final String fontName;
  private static final String toggleName;
  
  static {
    final String[] decoded = new String[58];
    int i = 0;
    String decodedString = "";
    int stringLength = decodedString.length();
    char xorKey = '0';
    int recordIndex = -1;
    int encodingKey = 77;
    boolean lastBlock = false;
    // The encoded data holds length-prefixed chunks; each chunk is decoded at least once.
    do {
      recordIndex++;
      final String encodedString = decodedString.substring(recordIndex, recordIndex + xorKey);
      final char[] decodedChars = encodedString.toCharArray();
      final int charLength = decodedChars.length;
      int charIndex = 0;
      do {
        char decodingXorKey;
        switch (charIndex % 7) {
          case 0:
            decodingXorKey = 30;
            break;
          case 1:
            decodingXorKey = 98;
            break;
          case 2:
            decodingXorKey = 2;
            break;
          case 3:
            decodingXorKey = 23;
            break;
          case 4:
            decodingXorKey = 126;
            break;
          case 5:
            decodingXorKey = 42;
            break;
          default:
            decodingXorKey = 33;
            break;
        }
        decodedChars[charIndex] = (char) (decodedChars[charIndex] ^ (encodingKey ^ decodingXorKey));
        charIndex++;
      } while (charIndex < charLength);
      final String decodedStr = new String(decodedChars).intern();
      decoded[i++] = decodedStr;
      recordIndex += xorKey;
      if (recordIndex < stringLength) {
        xorKey = decodedString.charAt(recordIndex);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // Second block of encoded data, decoded with another key
      decodedString = "";
      stringLength = decodedString.length();
      xorKey = '\u0006';
      recordIndex = -1;
      encodingKey = 64;
      lastBlock = true;
    } while (true);
    strings = decoded;
    buttonName = strings[9];
    comboName = strings[26];
    toggleName = strings[46];
    fontName = strings[14];
    columnNames = new String[] {
                                 Localizer.get(strings[15], new Object[0]),
                                 Localizer.get(strings[23], new Object[0]),
                                 Localizer.get(strings[52], new Object[0])
    };
  }
  
  private boolean                              visible = false;
  private DefaultTableModel                    tableModel;
  private JTable                               table;
  private JScrollPane                          tableScroll;
  private final Map<MatrixSource, Household> viewsByMatrix = new HashMap<>();
  private MatrixSource                        currentMatrix;
  MatrixRow                          currentEntry;
  private List<MatrixRow>            entries;
  private boolean                    applyEnabled = false;
  private boolean                    showAllRows = true;
  private JButton                    applyButton;
  private JButton                    resetButton;
  private Object[][]                 rowData;
  /**
   * The escape action.
   */
  private transient ActionListener escapeAction = e -> requestClose();
  private List<PoseKeyframe> backupRows;
  private JLabel             statusLabel;
  private JPanel             buttonPanel;
  int checkColumn = 2;
  
  /**
   * Instantiates a new matrix list dialog.
   *
   * @param owner the owner
   */
  public MatrixListDialog(final Window owner) {
    super(owner, ModalityType.APPLICATION_MODAL);
    this.entries = new ArrayList<>();
    setLocationRelativeTo(owner);
    setModal(false);
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    registerWindowListener();
    registerEscapeKey();
    AppWindow.getInstance().register((SceneListener) this);
    registerListeners();
  }
  
  /**
   * Gets the single instance of MatrixListDialog.
   *
   * @return single instance of MatrixListDialog
   */
  public static MatrixListDialog getInstance() {
    if (null == instance) {
      instance = new MatrixListDialog(AppWindow.getInstance().getFrame());
    }
    return instance;
  }
  
  /**
   * Shows the dialog for the given matrix.
   *
   * @param m the m
   */
  public static void showDialog(@Nullable final MatrixSource m) {
    final MainWindow mw = MainWindow.getInstance();
    if (mw == null) {
      JOptionPane.showMessageDialog(AppWindow.getInstance().getFrame(),
                                    Localizer.get(strings[8], new Object[0]),
                                    Localizer.get(strings[38], new Object[0]),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    MatrixListDialog m1 = MatrixListDialog.getInstance();
    if (m1.isShowing()) {
      TimerModel timerModel = MainWindow.getInstance().getStatistics();
      if (timerModel.getFrame().isShowing()) {
        timerModel.closeFrame();
        timerModel.getFrame().dispose();
      }
      m1.requestClose();
    }
    if (null != m) {
      m1.initContent(m);
    } else {
      Log.logger.error(strings[0]);
    }
  }
  
  private void setCurrentMatrix(MatrixSource m) {
    if (currentMatrix != null) {
      currentMatrix.setSelected(false);
    }
    currentMatrix = m;
    if (currentMatrix != null) {
      currentMatrix.setSelected(true);
    }
    if (currentMatrix instanceof RecordEntry) {
      final RecordEntry entry = (RecordEntry) currentMatrix;
      entry.update(true, true);
      entry.reload();
    }
  }
  
  private void initContent(@NonNull MatrixSource m) {
    setTitle(Localizer.get(strings[16], new Object[0]));
    final JPanel content = new JPanel(new BorderLayout());
    final JPanel panel = new JPanel((new LayoutBuilder(strings[32],
            strings[40],
            strings[51]))
            .build());
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    setCurrentMatrix(m);
    currentEntry = null;
    for (MatrixRow row : entries) {
      final MatrixSource rowMatrix = row.getMatrix();
      if (currentMatrix.equals(rowMatrix)) {
        currentEntry = row;
        break;
      }
    }
    if (currentEntry == null) {
      currentEntry = new MatrixRow();
      currentEntry.addItem(new PoseKeyframe());
      currentEntry.setMatrix(currentMatrix);
      currentEntry.setAttributes(currentMatrix.getAttributes());
      entries.add(currentEntry);
    }
    rowData = buildRows(currentEntry);
    tableModel = createTableModel(rowData);
    table = new JTable(tableModel);
    tableModel.addTableModelListener(e -> {
      int row = e.getFirstRow();
      int column = e.getColumn();
      if (column == checkColumn) {
        Boolean value = (Boolean) tableModel.getValueAt(row, column);
        final PoseKeyframe item = currentEntry.getItem(row);
        if (item != null) {
          item.setShortestPath(value);
          AppWindow.getInstance().refresh();
        }
      }
    });
    table.getSelectionModel().addListSelectionListener(e -> AppWindow.getInstance().refresh());
    createApplyButton();
    addLabel(panel, strings[41]);
    final List<MatrixSource> list = new ArrayList<>();
    list.add(m);
    addComboBox(panel, strings[29], list);
    addResetButton(panel, strings[35]);
    setupTable(table, panel, strings[20]);
    addNewRowButton(panel, strings[12]);
    addModeToggle(panel, strings[10]);
    createStatusLabel();
    buttonPanel.add(applyButton);
    final TitledBorder titledBorder = ComponentUtils
            .createTitledBorder(strings[44], Color.GRAY,
                                TitledBorder.CENTER,
                                new Font(strings[55], Font.BOLD, 14));
    final Border margin = BorderFactory.createEmptyBorder(10, 10, 0, 10);
    final Border compoundBorder = BorderFactory.createCompoundBorder(margin, titledBorder);
    panel.setBorder(compoundBorder);
    content.add(panel);
    content.add(buttonPanel, strings[17]);
    setContentPane(content);
    pack();
    setMinimumSize(getSize());
    toggleVisibility();
    AppWindow.getInstance().refresh();
  }
  
  /**
   * Adds the mode toggle.
   *
   * @param panel the panel
   * @param s     the layout constraint
   */
  private void addModeToggle(final JPanel panel, final String s) {
    final Localizer toggleText = new Localizer(strings[57]);
    String toggleVisibleDesc = showAllRows ?
            strings[53] : strings[4];
    String toggleHiddenDesc = !showAllRows ?
            strings[5] : strings[45];
    final List<String> descriptions = ButtonFactory.listOf(toggleVisibleDesc,
                                                          toggleHiddenDesc,
                                                          toggleHiddenDesc,
                                                          toggleVisibleDesc);
    final JToggleButton toggle = ButtonFactory.createToggle(Localizer.DEFAULT_ICON, descriptions, "", null, null, toggleText, 32);
    toggle.setName(strings[46]);
    toggle.addActionListener((ActionEvent e) -> {
      showAllRows = !(showAllRows);
      AppWindow.getInstance().refresh();
    });
    panel.add(toggle, s);
  }
  
  /**
   * Creates the status label.
   */
  private void createStatusLabel() {
    statusLabel = new JLabel();
    final Font labelFont = statusLabel.getFont()
            .deriveFont(Font.BOLD | Font.ITALIC, 12);
    statusLabel.setFont(labelFont);
    updateStatus(allRowsValid());
    buttonPanel.add(statusLabel);
  }
  
  /**
   * Creates the table model.
   *
   * @param data the data
   * @return the default table model
   */
  private DefaultTableModel createTableModel(final Object[][] data) {
    return new MatrixTableModel(this,
                                data, columnNames);
  }
  
  /**
   * Creates the apply button.
   */
  private void createApplyButton() {
    final String descr = strings[48];
    final String actionName = Localizer.get(descr, new Object[0]);
    applyButton = new JButton(actionName);
    applyButton.setName(buttonName);
    applyButton.setEnabled(false);
    applyButton.addActionListener(e -> applyChanges());
  }
  
  /**
   * Refresh table.
   */
  private void refreshTable() {
    tableModel.setDataVector(buildRows(currentEntry),
                             columnNames);
    resizeTable(table, tableScroll);
    setColumnWidths();
    saveMatrixFile();
  }
  
  /**
   * Sets the column widths.
   */
  private void setColumnWidths() {
    final TableColumn column1 = table.getColumnModel().getColumn(1);
    column1.setPreferredWidth(100);
  }
  
  /**
   * Builds the rows.
   *
   * @param entry the entry
   * @return the table data
   */
  private static Object[][] buildRows(@NonNull final MatrixRow entry) {
    final int size = entry.getSize();
    final Object[][] data = new Object[size][3];
    
    for (int x = 0; x < size; x++) {
      final PoseKeyframe item = entry.getItem(x);
      int index = 0;
      data[x][index++] = new StringBuilder(strings[56]).append(x + 1).toString();
      data[x][index++] = entry.getName(x);
      data[x][index++] = item.isShortestPath();
    }
    return data;
  }
  
  /**
   * Apply changes.
   */
  private void applyChanges() {
    final ColorSettings settings = ColorSettings.getInstance();
    AttributeMap ps = settings != null ?
            settings.getSettings() :
            null;
    if (ps != null) {
      ps.clear();
    }
    ToolState.getInstance().reset();
    AppWindow.getInstance().dispatch(ActionType.RELEASE_MANIPULATOR, null);
    backupRows();
    setApplyEnabled(false);
    resetButton.setEnabled(allRowsValid());
  }
  
  /**
   * All rows valid.
   *
   * @return true, if successful
   */
  private boolean allRowsValid() {
    boolean allRowsLocked = true;
    
    for (PoseKeyframe item : currentEntry.getItems()) {
      boolean validRow = item.isLocked() && item.isMirrored();
      if (!validRow) {
        allRowsLocked = false;
      }
    }
    
    return allRowsLocked;
  }
  
  /**
   * Update status.
   *
   * @param allRowsValid whether all rows are valid
   */
  private void updateStatus(boolean allRowsValid) {
    if (allRowsValid) {
      Icon checkIcon = CollectionUtil.loadIcon(strings[42]);
      statusLabel.setIcon(checkIcon);
      statusLabel.setText(Localizer.get(strings[34], new Object[0]));
      statusLabel.setForeground(Color.GREEN);
      buttonPanel.revalidate();
      buttonPanel.repaint();
    } else {
      Icon alertIcon = CollectionUtil.loadIcon(strings[33]);
      statusLabel.setIcon(alertIcon);
      statusLabel.setText(Localizer.get(strings[3], new Object[0]));
      statusLabel.setForeground(Color.WHITE);
      buttonPanel.revalidate();
      buttonPanel.repaint();
    }
  }
  
  /**
   * Backup rows.
   */
  private void backupRows() {
    backupRows = new ArrayList<>(currentEntry.getItems());
    saveMatrixFile();
  }
  
  /**
   * Restore rows.
   */
  private void restoreRows() {
    if (backupRows != null) {
      currentEntry.setItems(backupRows);
    }
  }
  
  /**
   * Sets the apply enabled.
   *
   * @param applyEnabled the new apply enabled
   */
  private void setApplyEnabled(boolean applyEnabled) {
    this.applyEnabled = applyEnabled;
    applyButton.setEnabled(applyEnabled);
  }
  
  /**
   * Setup table.
   *
   * @param table  the table
   * @param panel  the panel
   * @param layout the layout constraint
   */
  private void setupTable(final JTable table, final JPanel panel, final String layout) {
    table.setFillsViewportHeight(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    table.setRowHeight(30);
    table.getTableHeader().setFont(new Font(strings[14], Font.BOLD, 12));
    table.getTableHeader().setBackground(Color.GRAY);
    table.getTableHeader().setForeground(Color.WHITE);
    final MouseAdapter popupListener = createMouseListener(table);
    table.addMouseListener(popupListener);
    final DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
      table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
    }
    tableScroll = new JScrollPane(table);
    refreshTable();
    backupRows();
    panel.add(tableScroll, layout);
  }
  
  /**
   * Creates the mouse listener.
   *
   * @return the mouse adapter
   */
  private MouseAdapter createMouseListener(final JTable table) {
    return new TableMouseHandler(this, table);
  }
  
  /**
   * Resize table.
   *
   * @param table       the table
   * @param tableScroll the table scroll pane
   */
  private void resizeTable(final JTable table, final JScrollPane tableScroll) {
    final int headerHeight = table.getTableHeader().getPreferredSize().height;
    final int height = table.getRowCount() * table.getRowHeight() + headerHeight;
    tableScroll.setPreferredSize(new Dimension(tableScroll.getWidth(), height));
    tableScroll.revalidate();
    tableScroll.repaint();
    pack();
  }
  
  /**
   * Adds the reset button.
   *
   * @param panel the panel
   * @param label the layout constraint
   */
  private void addResetButton(final JPanel panel, final String label) {
    final String ac = strings[25];
    final String cd = strings[24];
    final List<String> descriptions = ButtonFactory.listOf(ac);
    final Localizer i18n = new Localizer(cd);
    resetButton = ButtonFactory.createButton(i18n, descriptions,
                                             "", null, null, null, 16);
    resetButton.setEnabled(allRowsValid());
    resetButton.addActionListener(e -> commit());
    panel.add(resetButton, label);
  }
  
  /**
   * Commit.
   */
  public void commit() {
    final ColorSettings settings = ColorSettings.getInstance();
    AttributeMap ps = settings != null ?
            settings.getSettings() :
            null;
    if (ps != null) {
      ps.clear();
    }
    ToolState.getInstance().reset();
    AppWindow.getInstance().dispatch(ActionType.RELEASE_MANIPULATOR, null);
    
    final MainWindow mn = MainWindow.getInstance();
    final HouseholdController controller = mn.getController();
    final TimerModel stats = mn.getStatistics();
    final Household household = currentEntry.getHousehold();
    stats.select(household);
    if (null != household) {
      stats.apply(household, true,
                  controller.getStart(), controller.getEnd(), controller.getStep());
    }
    stats.rebuild();
    stats.setView(controller.getStart(), controller.getEnd(), controller.getStep());
    
    setChildrenEnabled(this, false);
  }
  
  /**
   * Sets the children enabled.
   *
   * @param container the container
   * @param enabled   the enabled
   */
  public void setChildrenEnabled(final Container container, boolean enabled) {
    final Component[] components = container.getComponents();
    for (Component component : components) {
      if (component instanceof Container) {
        Container subContainer = (Container) component;
        setChildrenEnabled(subContainer, enabled);
      }
      if (strings[2].equals(component.getName())) {
        component.setEnabled(false);
      } else if (strings[54].equals(component.getName())) {
        component.setEnabled(true);
      } else if (strings[6].equals(component.getName())) {
        component.setEnabled(applyEnabled);
      } else {
        component.setEnabled(enabled);
      }
    }
  }
  
  /**
   * Adds the new row button.
   *
   * @param panel the panel
   * @param s     the layout constraint
   */
  private void addNewRowButton(final JPanel panel, final String s) {
    final JButton button =
            new JButton(Localizer.get(strings[11], new Object[0]));
    button.addActionListener(e -> appendRow());
    panel.add(button, s);
  }
  
  /**
   * Inserts a row after the selected one.
   */
  private void insertRowAfterSelection() {
    PoseKeyframe row = new PoseKeyframe();
    int selectedRow = table.getSelectedRow();
    currentEntry.addItem(selectedRow + 1, row);
    refreshTable();
    setApplyEnabled(true);
    resetButton.setEnabled(false);
    updateStatus(false);
    AppWindow.getInstance().refresh();
  }
  
  /**
   * Appends a row at the end.
   */
  private void appendRow() {
    PoseKeyframe row = new PoseKeyframe();
    currentEntry.addItem(row);
    refreshTable();
    setApplyEnabled(true);
    resetButton.setEnabled(false);
    updateStatus(false);
    AppWindow.getInstance().refresh();
  }
  
  /**
   * show the selected row.
   */
  private void showSelectedDetail() {
    final int selectedRow = table.getSelectedRow();
    final Matrix42 matrix = currentEntry.getItem(selectedRow).getRotation();
    if (matrix == null) {
      return;
    }
    StructureKeyframe.link(currentMatrix, new Matrix4(matrix), currentEntry.getAccount());
  }
  
  /**
   * delete the selected row.
   */
  private void deleteSelectedRow() {
    final int selectedRow = table.getSelectedRow();
    currentEntry.removeItem(selectedRow);
    refreshTable();
    updateStatus(allRowsValid());
    setApplyEnabled(true);
    AppWindow.getInstance().refresh();
  }
  
  /**
   * add a combo box to the panel.
   *
   * @param panel   the panel
   * @param layout  the layout constraint
   * @param options the options
   */
  public void addComboBox(final JPanel panel, final String layout,
                          final List<MatrixSource> options) {
    final JComboBox<String> comboBox = new JComboBox<>();
    comboBox.setName(comboName);
    options.forEach(opt -> {
      String item = opt.getName();
      comboBox.addItem(item);
    });
    comboBox.setPreferredSize(new Dimension(150, 25));
    comboBox.setEnabled(options.size() != 1);
    panel.add(comboBox, layout);
  }
  
  /**
   * add a label to the panel.
   *
   * @param panel the panel
   * @param s     the layout constraint
   */
  public void addLabel(final JPanel panel, final String s) {
    final JLabel label = new JLabel(Localizer.get(strings[28], new Object[0]));
    label.setFont(new Font(strings[14], Font.BOLD, 14));
    panel.add(label, s);
  }
  
  /**
   * Toggle visibility.
   */
  private void toggleVisibility() {
    if (visible) {
      hideWindow();
    } else {
      showWindow();
    }
  }
  
  /**
   * Shows the dialog.
   */
  private void showWindow() {
    visible = true;
    setVisible(visible);
  }
  
  /**
   * Hides the dialog.
   */
  private void hideWindow() {
    visible = false;
    setVisible(visible);
  }
  
  /**
   * {@inheritDoc}
   *
   * @see java.awt.Window#dispose()
   */
  @Override
  public void dispose() {
    hideWindow();
    StructureKeyframe.link(this.currentMatrix, null, currentEntry.getAccount());
    if (this.currentMatrix != null) {
      this.currentMatrix.setSelected(false);
    }
    AppWindow.getInstance().refresh();
    super.dispose();
  }
  
  /**
   * Handle key.
   *
   * @param event the event
   * @return true, if successful
   */
  @Override
  public boolean handleKey(final KeyEvent event) {
    return false;
  }
  
  /**
   * Register escape key.
   */
  protected void registerEscapeKey() {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    rootPane.registerKeyboardAction(escapeAction,
                                    keyStroke,
                                    JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
  
  /**
   * {@inheritDoc}
   *
   * @see unnamed.MenuProvider#getMenuItems(unnamed.MenuContext)
   */
  @Override
  public List<MenuEntry> getMenuItems(final MenuContext menuContext) {
    final List<MenuEntry> menuItems = new ArrayList<>();
    addDetailItem(menuItems);
    addEditItems(menuItems);
    addInsertItem(menuItems);
    addDeleteItem(menuItems);
    return menuItems;
  }
  
  private void addEditItems(final List<MenuEntry> menuItems) {
    addItem(menuItems,
            strings[18],
            strings[37], this::acceptSelectedRow);
  }
  
  /**
   * Update selected row.
   *
   * @param updateTable whether to refresh the table afterwards
   */
  private void updateSelectedRow(boolean updateTable) {
    final int row = table.getSelectedRow();
    final PoseKeyframe item = currentEntry.getItem(row);
    if (item != null) {
      item.setPosition(this.currentMatrix.getPosition(currentMatrix.getAttributes()));
      item.mirror();
      if (updateTable) {
        refreshTable();
      }
    }
  }
  
  /**
   * Builds the selected value.
   *
   * @return the rotation
   */
  private Matrix42 buildSelectedValue() {
    final AttributeMap attributes =
            this.currentMatrix.getAttributes();
    Matrix42 currentMatrix;
    if (this.currentMatrix instanceof RecordEntry) {
      final RecordEntry matrixEntry = (RecordEntry) this.currentMatrix;
      currentMatrix = new Matrix42(matrixEntry.getMatrix());
    }
    else {
      currentMatrix = (Matrix42) attributes.get(strings[36]);
      Matrix42 anchorRotation = (Matrix42) currentEntry.getAccount().get(strings[49]);
      anchorRotation = Angles.invert(anchorRotation);
      currentMatrix = Angles.multiply(new Matrix42[] {currentMatrix, anchorRotation});
    }
    return currentMatrix != null ? currentMatrix :  Angles.identity();
  }
  
  /**
   * Accept selected row.
   */
  private void acceptSelectedRow() {
    final int row = table.getSelectedRow();
    final PoseKeyframe item = currentEntry.getItem(row);
    Matrix42 built = buildSelectedValue();
    item.setRotation(built);
    item.lock();
    updateSelectedRow(false);
    refreshTable();
    setApplyEnabled(true);
    updateStatus(allRowsValid());
    AppWindow.getInstance().refresh();
  }
  
  /**
   * Adds the insert item.
   *
   * @param menuItems the menu items
   */
  private void addInsertItem(final List<MenuEntry> menuItems) {
    int selectedRow = table.getSelectedRow();
    addItem(menuItems,
                    strings[30],
                    strings[47], selectedRow == table.getRowCount() - 1 ?
                            this::appendRow : this::insertRowAfterSelection);
  }
  
  /**
   * Adds the delete item.
   *
   * @param menuItems the menu items
   */
  private void addDeleteItem(final List<MenuEntry> menuItems) {
    if (table.getSelectedRow() > 0) {
      addItem(menuItems, strings[1],
              strings[27], this::deleteSelectedRow);
    }
  }
  
  /**
   * Adds the detail item.
   *
   * @param menuItems the menu items
   */
  private void addDetailItem(final List<MenuEntry> menuItems) {
    int row = table.getSelectedRow();
    final PoseKeyframe item = currentEntry.getItem(row);
    if (item != null && item.isLocked()) {
      addItem(menuItems, strings[39],
              strings[43], this::showSelectedDetail);
    }
  }
  
  /**
   * Adds the item.
   *
   * @param menuItems   the menu items
   * @param description the description
   * @param toolTip     the tool tip
   * @param action      the action
   */
  public void addItem(final List<MenuEntry> menuItems, final String description,
                      final String toolTip, final Runnable action) {
    final Localizer name = new Localizer(description);
    final MenuAction menuAction = new MenuAction(name, toolTip, action);
    menuItems.add(menuAction);
  }
  
  /**
   * {@inheritDoc}
   *
   * @see unnamed.SceneListener#render(java.awt.Graphics2D,
   * unnamed.ViewMode, unnamed.ViewerCanvas)
   */
  @Override
  public boolean render(Graphics2D g2d,
                        final ViewMode mode, final ViewerCanvas canvas) {
    if (!isShowing()) {
      return false;
    }
    if (null != canvas
            && canvas.getCamera() != null) {
      if (showAllRows) {
        Point3 tmpA = new Point3();
        GeoPoint tmpB = new GeoPoint();
        Point3 loc = new Point3();
        canvas.getCamera().project(tmpA, tmpB, loc, null);
        if (currentEntry != null) {
          currentEntry.render(g2d, mode, canvas, table.getSelectedRow());
        }
        return true;
      }
    }
    return false;
  }
  
  /**
   * {@inheritDoc}
   *
   * @see unnamed.SceneListener#shouldRender(unnamed.ViewerCanvas)
   */
  @Override
  public boolean shouldRender(ViewerCanvas m2d) {
    return visible;
  }
  
  /**
   * Request close.
   */
  private void requestClose() {
    int reply;
    // Ask for confirmation only when there are unapplied changes.
    if (applyEnabled) {
      reply = JOptionPane.showConfirmDialog(this, Localizer.get(strings[21], new Object[0]), Localizer
                      .get(strings[50], new Object[0]), JOptionPane.OK_CANCEL_OPTION);
    } else {
      reply = JOptionPane.YES_OPTION;
    }
    if (reply == JOptionPane.YES_OPTION) {
      dispose();
      setApplyEnabled(false);
      restoreRows();
      saveMatrixFile();
    }
  }
  
  /**
   * Removes the household.
   *
   * @param mn   the main window
   * @param data the household
   */
  public void removeHousehold(final MainWindow mn, final Household data) {
    final TimerModel stats = mn.getStatistics();
    final HouseholdController controller = mn.getController();
    
    stats.remove(data);
    
    final List<? extends MoneyRecord> accounts = data.getAccounts();
    accounts.forEach(account -> {
      final Plan planItem = ((StructureKeyframe) account).getPlan();
      if (planItem != null) {
        controller.removePlan(planItem);
      }
    });
    controller.removeHousehold(data);
    controller.unlinkModel(data.getTarget());
  }
  
  /**
   * Registers the window listener.
   */
  protected void registerWindowListener() {
    this.addWindowListener(new CloseListener(this));
  }
  
  /**
   * Handle matrix removed.
   *
   * @param model the model
   */
  public void handleMatrixRemoved(@NonNull final MatrixSource model) {
    if (this.currentEntry == null) {
      return;
    }
    final MainWindow mn = MainWindow.getInstance();
    TimerModel stats = mn.getStatistics();
    TimerFrame frame = stats.getFrame();
    
    if (model.equals(this.currentEntry.getMatrix())) {
      if (frame.isShowing()) {
        stats.closeFrame();
        stats.getFrame().dispose();
      }
      if (isShowing()) {
        requestClose();
      }
    }
  }
  
  /**
   * Accepts.
   *
   * @param id the id
   * @param tm the tm
   * @return true, if accepts
   */
  @Override
  public boolean accepts(final long id, final long tm) {
    return false;
  }
  
  /**
   * Checks if is busy.
   *
   * @return true, if is busy
   */
  @Override
  public boolean isBusy() {
    return false;
  }
  
  /**
   * On selection changed.
   *
   * @param selection the selection
   * @param old       the old selection
   */
  @Override
  public void onSelectionChanged(final Selection selection, final Selection old) {
  }
  
  /**
   * Handles a change of the given object.
   *
   * @param changed the changed object
   */
  @Override
  public void onChanged(final Changeable changed) {
    if (changed instanceof Household) {
      final Household householdData = (Household) changed;
      final MainWindow mn = MainWindow.getInstance();
      final TimerModel stats = mn.getStatistics();
      if (householdData.equals(currentEntry.getHouseholdRef())) {
        final MatrixSource model = this.currentEntry.getMatrix();
        final boolean locked = model != null && model.isReadOnly();
        if (model != null) {
          model.setSelected(true);
        }
        removeHousehold(MainWindow.getInstance(), householdData);
        if (model != null) {
          model.setSelected(locked);
        }
        setChildrenEnabled(this, stats.isActive());
      }
    }
  }
  
  /**
   * Save matrix file.
   *
   * @return true, if successful
   */
  public boolean saveMatrixFile() {
    final File outputFile = Paths.get(
                                       String.format(strings[31],
                                                     ColorRegistry
                                                             .getInstance().getSettings()
                                                             .getRootPath(),
                                                     strings[19])).toFile();
    Map<String, Boolean> options = new HashMap<String, Boolean>(1);
    options.put(strings[13], true);
    try {
      final JointChain geomChain = new JointChain(1, new ArrayList<>(getEntries()));
      return NumberParser.writeFile(outputFile.toPath(), geomChain);
    }
    catch (IOException e) {
      Log.logger.error(e.getMessage());
      return false;
    }
  }
  
  /**
   * Gets the entries.
   *
   * @return the entries
   */
  public List<MatrixRow> getEntries() {
    return entries;
  }
  
  /**
   * Sets the entries.
   *
   * @param entries the new entries
   */
  public void setEntries(final List<MatrixRow> entries) {
    this.entries = entries;
  }
  
  private void registerListeners() {
    AppWindow.getInstance().register((ModelListener) this);
    AppContext.getInstance().register(this);
  }
  
  private MatrixRow findEntry(MatrixSource matrix) {
    MatrixRow res = null;
    if (matrix == null) {
      return null;
    }
    if (!CollectionUtil.isEmpty(this.entries)) {
      for (MatrixRow entry : entries) {
        MatrixSource model = entry.getMatrix();
        if (model == matrix) {
          res = entry;
          break;
        }
      }
    }
    if (res == null && currentEntry != null) {
      MatrixSource entryMatrix = currentEntry.getMatrix();
      if (entryMatrix == matrix) {
        res = currentEntry;
      }
    }
    return res;
  }
  
  public boolean removeEntry(@NonNull final MatrixSource matrix) {
    
    MatrixRow entry = findEntry(matrix);
    if (entry == null) {
      return false;
    }
    if (!CollectionUtil.isEmpty(entries)) {
      entries.remove(entry);
    }
    final MainWindow mn = MainWindow.getInstance();
    HouseholdController controller = mn.getController();
    List<Household> listHolder = controller.getHouseholds(
                                                          h -> h.equals(entry.getHouseholdRef()));
    for (Household holder : listHolder) {
      removeHousehold(MainWindow.getInstance(), holder);
    }
    if (currentEntry == entry && visible) {
      hideWindow();
      currentEntry = null;
      currentMatrix = null;
    }
    saveMatrixFile();
    return true;
  }
  
  /**
   * On model event.
   *
   * @param event the model event
   */
  @Override
  public void onModelEvent(final ModelEvent event) {
    Matrix42 extracted;
    MatrixRow entry;
    OptionsModel model = null;
    switch (event.getType()) {
      case MATRIX_MODIFIED:
        model = event.getModel();
        if (model == null || model.isReadOnly()) {
          break;
        }
        entry = findEntry(model);
        if (entry == null) {
          break;
        }
        Matrix42 ad = model.getRotation(entry.getAccount());
        Matrix42 mm = model.getRotation(model.getAttributes());
        extracted = Angles.multiply(new Matrix42[] {mm, Angles.invert(ad)});
        if (extracted != null) {
          Log.logger.debug(new StringBuilder(strings[7]).append(model.getName())
                  .append(strings[22])
                  .append(extracted).toString());
          entry.setRotation(Angles.invert(extracted));
          entry.setAttributes(model.getAttributes());
          saveMatrixFile();
        }
        break;
      case ITEM_DELETED:
        model = event.getModel();
        if (model == null) {
          break;
        }
        handleMatrixRemoved(model);
        removeEntry(model);
        break;
    }
  }
  
  @Override
  public void onDocumentChange(final DocumentChangeEvent change) {
    ChangeType type = change.getType();
    switch (type) {
      default:
        break;
      case MATRIX_MODIFIED:
        Folder accountRef = change.getSource();
        MatrixSource model = accountRef != null ? accountRef.getOwner() : null;
        if (model == null || model.isReadOnly()) {
          break;
        }
        MatrixRow entry = findEntry(model);
        if (entry == null || change.getType() != ChangeType.MATRIX_MODIFIED) {
          break;
        }
        switch (change.getKind()) {
          case END:
            Matrix4 matrix = change.hasMatrix() ? change.getMatrix() : null;
            Matrix42 rotation = matrix != null ?
                    new Matrix42(matrix) : null;
            if (rotation != null) {
              entry.setRotation(Angles.invert(rotation));
              entry.setAttributes(model.getAttributes());
              saveMatrixFile();
            }
            break;
          default:
            break;
        }
        break;
      case GROUP_REMOVED:
        accountRef = change.getSource();
        model = accountRef != null ? accountRef.getOwner() : null;
        if (accountRef == null || model == null) {
          break;
        }
        handleMatrixRemoved(model);
        removeEntry(model);
        break;
      case GROUPS_REMOVED:
        List<MatrixSource> removed = change.getRemoved();
        List<MatrixSource> added = change.getAdded();
        Set<MatrixSource> all = new HashSet<>();
        if (!CollectionUtil.isEmpty(removed)) {
          all.addAll(removed);
        }
        if (!CollectionUtil.isEmpty(added)) {
          all.removeAll(added);
        }
        for (final MatrixSource source : all) {
          handleMatrixRemoved(source);
          removeEntry(source);
        }
        break;
    }
  }
}
