package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ViewToolbar2 extends ToolbarBase {
  private static final long serialVersionUID = 1L;

  JToggleButton modeToggle = null;
  @Deprecated
  JButton leftDividerButton = null;
  @Deprecated
  JButton rightDividerButton = null;
  private JButton primaryButton = null;
  private JToggleButton dockToggle = null;
  private JToggleButton secondaryToggle = null;
  private JToggleButton lastToggle = null;
  private JButton spareButton = null;

  ViewToolbar2(DockContext context, int viewModeList) {
    super(context, viewModeList);
    initialize();
  }

  @Override
  public final boolean initialize() {
    getContext().dispatch(PovEvent.SET_ITEM_CREATE_MODE_CLASS, null);

    try {
      addModeToggle();
      addPrimaryButton();
      addDockToggleIfView3D();
      addSecondaryToggle();
      addLastToggle();
      return true;
    } catch (Exception e) {
      Log.logger.debug(Log.trace(e));
      Log.logger.error(e.getLocalizedMessage());
      return false;
    }
  }

  private void addModeToggle() {
    List<String> list = ToolbarButtons.toList(lookupStrings[19], lookupStrings[20], lookupStrings[31], lookupStrings[28]);
    Messages messages = Messages.NONE;
    Messages tooltip = new Messages(lookupStrings[16]);

    if (Feature.TOUCH_SCREEN.isEnabled()) {
      messages = new Messages(lookupStrings[30]);
      tooltip = messages;
    }

    modeToggle = ToolbarButtons.createToggle(messages, list, getIcon(), "", null, tooltip, getButtonSize());

    if (Feature.TOUCH_SCREEN.isEnabled()) {
      modeToggle.setFont(font);
    }

    ModeItemListener listener = new ModeItemListener(this, getSplitPane(), lookupStrings[17], modeToggle, messages, tooltip);

    modeToggle.addItemListener(listener);
    add(modeToggle);
  }

  private void addPrimaryButton() {
    Messages label = Messages.NONE;
    Messages tooltip = new Messages(lookupStrings[24]);

    if (Feature.TOUCH_SCREEN.isEnabled()) {
      label = new Messages(lookupStrings[5]);
      tooltip = label;
    }

    List<String> list = ToolbarButtons.toList(lookupStrings[33], lookupStrings[12], lookupStrings[10]);

    primaryButton = ToolbarButtons.createButton(label, list, getIcon(), "", null, tooltip, getButtonSize());

    if (Feature.TOUCH_SCREEN.isEnabled()) {
      primaryButton.setFont(font);
    }

    primaryButton.addActionListener(new PrimaryActionListener(this, catalog.getHandler(), lookupStrings[29], primaryButton));
    add(primaryButton);
  }

  private void addDockToggleIfView3D() {
    if (Feature.TOUCH_SCREEN.isEnabled() || !Feature.view3D.isEnabled()) {
      return;
    }

    if (dockToggle == null) {
      createDockToggle();
    }

    if (dockToggle != null) {
      add(dockToggle);
    }
    catalog.activate(catalog.getDefaultDock());
  }

  private void addSecondaryToggle() {
    if (Feature.TOUCH_SCREEN.isEnabled()) {
      return;
    }

    List<String> list = ToolbarButtons.toList(lookupStrings[18], lookupStrings[15], lookupStrings[9]);
    secondaryToggle = ToolbarButtons.createToggle(Messages.NONE, list, getIcon(), "", null, new Messages(lookupStrings[3]), getButtonSize());

    if (!isLayoutAvailable()) {
      return;
    }

    secondaryToggle.addActionListener(event -> catalog.showOptions());
    add(secondaryToggle);
  }

  private boolean isSmartAvailable() {
    if (BuildInfo.getEdition().equals(Edition.DISTRIB) && !catalog.getController().isCreatorEnabled()) {
      return Feature.isAllowed(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
    }
    return Feature.isAllowed(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
  }

  private void addLastToggle() {
    if (!isSmartAvailable()) {
      return;
    }

    Messages label = new Messages(lookupStrings[11]);
    List<String> list = ToolbarButtons.toList(lookupStrings[27], lookupStrings[1], lookupStrings[32]);
    lastToggle = ToolbarButtons.createToggle(null, list, getIcon(), "", null, label, getButtonSize());

    if (!SettingsManager.showOrigin) {
      return;
    }

    lastToggle.addActionListener(event -> catalog.getController().toggleOrigin());
    add(lastToggle);
  }

  /** update toggle state from the context **/
  public void updateLastToggle() {
    if (lastToggle == null) {
      return;
    }

    lastToggle.setSelected(getContext().isModeActive());
  }

  @Override
  public void removeAll() {
    super.removeAll();
    // primary area elements
    modeToggle = null;
    leftDividerButton = null;
    rightDividerButton = null;
    primaryButton = null;
    dockToggle = null;
    // secondary not initialized for touchscreen
    secondaryToggle = null;
    lastToggle = null;
  }

  private boolean isLayoutAvailable() {
    return !(!SettingsManager.snapToGrid || Feature.TOUCH_SCREEN.isEnabled());
  }

  /**
   * Returns the secondary view toggle button
   *
   * @return JToggleButton
   */
  @Deprecated
  public JToggleButton getSecondaryToggle() {
    return secondaryToggle;
  }

  // extract the divider knob buttons
  public void initDividerButtons() {
    BasicSplitPaneUI bspui = (BasicSplitPaneUI) getSplitPane().getUI();
    // left knob
    leftDividerButton = (JButton) bspui.getDivider().getComponent(0);
    leftDividerButton.setVisible(true);
    final boolean savedCompact = isExpanded();
    leftDividerButton.setToolTipText(Messages2.localize(lookupStrings[0]));
    leftDividerButton.addActionListener(new LeftDividerListener(this, catalog.getHandler(), lookupStrings[22], leftDividerButton));
    leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));
    // right knob
    rightDividerButton = (JButton) bspui.getDivider().getComponent(1);
    rightDividerButton.setVisible(false);
    rightDividerButton.setToolTipText(Messages2.localize(lookupStrings[2]));
    rightDividerButton.addActionListener(new RightDividerListener(this, catalog.getHandler(), lookupStrings[22], rightDividerButton));
    rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

    if (ObservableNode.getPool() == null) {
      setCompact(!savedCompact);
    }
  }

  public void createDockToggle() {
    dockToggle = null;

    if (Lists.isEmpty(catalog.getDockList())) {
      return;
    }

    final DockItem d = catalog.getDockItem(0);

    List<String> list = ToolbarButtons.toList(lookupStrings[21], lookupStrings[25], lookupStrings[7]);
    Messages tooltip = new Messages(getContext().getViewLevel() == ViewLevel.VERY_LOW ? lookupStrings[23] : lookupStrings[14]);
    dockToggle = ToolbarButtons.createToggle(Messages.NONE, list, getIcon(), "", null, tooltip, getButtonSize());

    if (dockToggle == null) {
      return;
    }

    dockToggle.setSelected(d.getDockParent() != null);
    dockToggle.addActionListener(event -> {
      final boolean expanded = isExpanded();

      if (dockToggle.isSelected()) {
        d.show();

        dockToggle.setToolTipText(Messages2.localize(lookupStrings[13]));

        if (expanded) {
          return;
        }
      }

      dockToggle.setToolTipText(Messages2.localize(lookupStrings[8]));
      d.hide();
    });
  }

  public void setDockSelected(boolean state) {
    if (dockToggle != null) {
      dockToggle.setSelected(state);
    }
  }

  public void toggleSecondary() {
    final boolean expanded = isExpanded();

    if (secondaryToggle != null) {
      secondaryToggle.setSelected(!secondaryToggle.isSelected());

      if (secondaryToggle.isSelected()) {
        secondaryToggle.setToolTipText(Messages2.localize(lookupStrings[4]));

        if (expanded) {
          return;
        }
      }

      secondaryToggle.setToolTipText(Messages2.localize(lookupStrings[6]));
    }
  }

  public void toggleMode() {
    final boolean compact = isCompact();
    modeToggle.setSelected(!modeToggle.isSelected());
    boolean selected = modeToggle.isSelected();

    if (selected) {
      modeToggle.setToolTipText(Messages2.localize(lookupStrings[26]));

      if (compact) {
        modeToggle.setToolTipText(Messages2.localize(lookupStrings[0]));
      }
    } else {
      modeToggle.setToolTipText(Messages2.localize(lookupStrings[0]));
    }

    applyMode(selected);
  }

  private void applyMode(boolean state) {
    catalog.setModeActive(state);
  }

  @Override
  public boolean updateState() {
    boolean unavailable = getContext().getViewLevel() != ViewLevel.VERY_LOW;

    if (dockToggle != null) {
      applyToggle(dockToggle, getContext().getDockState(), unavailable);
    }

    return true;
  }

  private static final String[] lookupStrings;

  // decodes the packed string table
  static {
    String[] decoded = new String[34];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '&';
    int offset = -1;
    outer: while (true) {
      int key = 27;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int chunkKey = key;
        int checkEnd;
        if (charCount <= 1) {
          checkEnd = 0;
        } else {
          checkEnd = 1;
        }
        while (true) {
          if (checkEnd != 0) {
            if (limit <= pos) {
              String value = new String(buffer).intern();
              switch (currentStage) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  lookupStrings = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u000f';
                  offset = -1;
                  break;
              }
              key = 110;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = 0;
            continue;
          }
          int xorKey = chunkKey;
          char[] target = buffer;
          int index = pos;
          while (true) {
            char current = target[index];
            int mask;
            switch (pos % 7) {
              case 0:
                mask = 85;
                break;
              case 1:
                mask = 36;
                break;
              case 2:
                mask = 100;
                break;
              case 3:
                mask = 67;
                break;
              case 4:
                mask = 99;
                break;
              case 5:
                mask = 17;
                break;
              default:
                mask = 41;
                break;
            }
            target[index] = (char) (current ^ (xorKey ^ mask));
            pos++;
            if (chunkKey != 0) {
              checkEnd = 1;
              break;
            }
            xorKey = chunkKey;
            target = buffer;
            index = chunkKey;
          }
        }
      }
    }
  }
}
