package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ModeToolbar extends ToolbarBase {
    private static final long serialVersionUID = 1L;

    JToggleButton modeButton = null;
    @Deprecated
    JButton dividerLeftButton = null;
    @Deprecated
    JButton dividerRightButton = null;
    private JButton actionButton = null;
    private JToggleButton dockButton = null;
    private JToggleButton extraButton = null;
    private JToggleButton optionButton = null;
	private JButton unusedButton = null;

    ModeToolbar(DesktopHost appctx2, int id) {
        super(appctx2, id);
        init();
    }

    /**
     * Initialize the toolbar
     *
     * @return true if successful
     *
     */
    @Override
    public final boolean init() {

        getController().perform(ToolbarAction.SET_ITEM_CREATE_MODE_CLASS, null);

        try {
            addModeToggle();
            addActionButton();
            addDockToggleIfVisible();
            addExtraToggle();
            addOptionButton();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            Log.logger.error(e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private void addModeToggle() {

        List modeIcons = ButtonFactory.iconList(labels[7], labels[11], labels[28], labels[32]);
        Messages modeLabelAttr = Messages.EMPTY;
        Messages modeTooltip1 = new Messages(labels[6]);
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            modeLabelAttr = new Messages(labels[24]);
            modeTooltip1 = modeLabelAttr;
        }
        modeButton = ButtonFactory.createToggleButton(modeLabelAttr, modeIcons, getButtonSize(), "", null, modeTooltip1, getButtonMargin());

        if (Feature.TOUCH_SCREEN.isEnabled())
            modeButton.setFont(touchFont);

        ModeItemListener modeButtonAL = new ModeItemListener(this, getSplitPane(), labels[2], modeButton, modeLabelAttr, modeTooltip1);
        modeButton.addItemListener(modeButtonAL);

        this.add(modeButton);
    }

    private void addActionButton() {
        Messages actionLabelAttr = Messages.EMPTY;
        Messages actionTooltip = new Messages(labels[30]);
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            actionLabelAttr = new Messages(labels[31]);
            actionTooltip = actionLabelAttr;
        }

        List actionIcons = ButtonFactory.iconList(labels[8], labels[0], labels[16]);
        actionButton = ButtonFactory.createButton(actionLabelAttr, actionIcons, getButtonSize(), "", null, actionTooltip, getButtonMargin());
        if (Feature.TOUCH_SCREEN.isEnabled())
            actionButton.setFont(touchFont);

        actionButton.addActionListener(new ActionListenerButton(this, ConfigStore.getContext(), labels[23], actionButton));
        this.add(actionButton);
    }

    private void addDockToggleIfVisible() {
        if (Feature.TOUCH_SCREEN.isEnabled())
            return;
        if (Feature.view3D.isEnabled()) {
            if (dockButton == null) {
                createDockToggle();
            }
            if (dockButton != null)
                this.add(dockButton);
            ConfigStore.restoreDock(ConfigStore.getDockState());
        }
    }

    private void addExtraToggle() {
        if (Feature.TOUCH_SCREEN.isEnabled())
            return;
        List extraIcons = ButtonFactory.iconList(labels[13], labels[19], labels[22]);
        extraButton = ButtonFactory.createToggleButton(Messages.EMPTY, extraIcons, getButtonSize(), "", null, new Messages(labels[17]),
                getButtonMargin());
        if (isExtraEnabled()) {

            extraButton.addActionListener((__) -> ConfigStore.toggleExtra());
            this.add(extraButton);
        }
    }

    private boolean isOptionAvailable() {
        if (DocumentFormat.getDistribution().equals(Distribution.DISTRIB) && !ConfigStore.getSession().isFullVersion()) {
            return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.SMART_ONLY);
        }
        return Feature.anyEnabled(Feature.TOUCH_SCREEN, Feature.MSCREATOR, Feature.SMART_ONLY);
    }

    private void addOptionButton() {
        if (!isOptionAvailable())
            return;
        Messages optionTooltip = new Messages(labels[12]);
        List optionIcons = ButtonFactory.iconList(labels[15], labels[5], labels[10]);
        optionButton = ButtonFactory.createToggleButton(null, optionIcons, getButtonSize(), "", null, optionTooltip,
                getButtonMargin());

        if (!GameSettings.mouseSmooth)
            return;
        optionButton.addActionListener((__) -> ConfigStore.getSession().toggleOption());
        this.add(optionButton);

    }

    /**
     * Sync the option button with the controller state
     *
     */
    public void updateOptionSelection() {
        if (this.optionButton == null)
            return;
        this.optionButton.setSelected(getController().isOptionSelected());
    }

    @Override
    public void removeAll() {
        // de-reference
        super.removeAll();
        modeButton = null;
        dividerLeftButton = null;
        dividerRightButton = null;
        actionButton = null;
        dockButton = null;
        extraButton = null;
        optionButton = null;
    }

    private boolean isExtraEnabled() {
        if (GameSettings.vsyncOn && !Feature.TOUCH_SCREEN.isEnabled()) {
            return true;
        }
        return false;
    }

    @Deprecated
    public JToggleButton getExtraButton() {
        return extraButton;
    }

    /**
     * Set up the split pane divider buttons
     */
    public void setupDividerButtons() {
        boolean mode = ToolbarBase.isCollapsed();
        BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI();
        this.dividerLeftButton = (JButton) ui.getDivider().getComponent(0);
        dividerLeftButton.setVisible(true);
        dividerLeftButton.setToolTipText(Messages2.get(labels[6]));
        dividerLeftButton
                .addActionListener(new DividerLeftListener(this, ConfigStore.getContext(), labels[20], dividerLeftButton));
        dividerLeftButton.addMouseListener(new DividerLeftMouseListener(this));
        this.dividerRightButton = (JButton) ui.getDivider().getComponent(1);
        dividerRightButton.setVisible(false);
        dividerRightButton.setToolTipText(Messages2.get(labels[4]));
        dividerRightButton
                .addActionListener(new DividerRightListener(this, ConfigStore.getContext(), labels[20], dividerRightButton));
        dividerRightButton.addMouseListener(new DividerRightMouseListener(this));

        if (Counter.getValue() == 0) {
            ToolbarBase.setCollapsed(!mode);
        }

    }

    /**
     * Restore state of button (Docked, UnDocked)
     *
     */
    public void createDockToggle() {
        dockButton = null;
        if (Checks.isEmpty(ConfigStore.getDocks()))
            return;
        DockTarget dock = ConfigStore.getDock(0);

        List dockIcons = ButtonFactory.iconList(labels[18], labels[1], labels[29]);
        Messages dockTooltip = new Messages(getController().getQuality() == Quality.VERY_LOW ? labels[21] : labels[9]);

        dockButton = ButtonFactory.createToggleButton(Messages.EMPTY, dockIcons, getButtonSize(), "", null, dockTooltip,
                getButtonMargin());

        if (dockButton == null)
            return;
        dockButton.setSelected(dock.getDockParent() != null);
        dockButton.addActionListener((__) -> {

            boolean mode = ToolbarBase.isDetailed();

            if (this.dockButton.isSelected()) {
                dock.dock();
                this.dockButton.setToolTipText(Messages2.get(labels[25]));
                if (mode)
                    return;
            }
            this.dockButton.setToolTipText(Messages2.get(labels[14]));
            dock.undock();
        });
    }

    /**
     * Set Docked state of button
     *
     * @param b true if selected
     */
    public void setDockSelected(boolean b) {
        if (this.dockButton != null)
            this.dockButton.setSelected(b);
    }

    /* Inverts the extra button's state and updates its tooltip */
    public void toggleExtra() {

        boolean mode = ToolbarBase.isCollapsed();
        if (extraButton != null) {
            // Get current state and invert it
            extraButton.setSelected(!extraButton.isSelected());
            if (extraButton.isSelected()) {
                extraButton.setToolTipText(Messages2.get(labels[33]));
                if (!mode)
                    return;
            }
            extraButton.setToolTipText(Messages2.get(labels[3]));
        }
    }

    public void toggleMode() {

        boolean mode = ToolbarBase.isDetailed();

        modeButton.setSelected(!modeButton.isSelected());

        boolean selected = modeButton.isSelected();

        if (selected) {
            modeButton.setToolTipText(Messages2.get(labels[26]));
            if (!mode)
                modeButton.setToolTipText(Messages2.get(labels[27]));
        } else {
            modeButton.setToolTipText(Messages2.get(labels[27]));
        }
        notifyMode(selected);
    }

    private void notifyMode(boolean selected) {
        ConfigStore.setMode(selected);
    }

    /**
     * Update whether buttons are disabled or enabled
     */
    @Override
    public boolean refresh() {
        boolean enabled = getController().getQuality() != Quality.VERY_LOW;
        if (dockButton != null)
            updateButtonState(dockButton, getController().isEditable(), enabled);
        return true;
    }

    private static final String labels[];
    static {
        // Decodes the label table: each source holds length-prefixed chunks XORed with a per-source key
        String[] decoded = new String[34];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\u000e', '\t' };
        int[] keys = { 83, 26 };
        for (int pass = 0; pass < sources.length; pass++) {
            String source = sources[pass];
            int length = source.length();
            char chunkLength = firstLengths[pass];
            int pos = 0;
            while (true) {
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 34;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 72;
                            break;
                        case 3:
                            mask = 70;
                            break;
                        case 4:
                            mask = 29;
                            break;
                        case 5:
                            mask = 83;
                            break;
                        default:
                            mask = 91;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= length)
                    break;
                chunkLength = source.charAt(pos);
                pos++;
            }
        }
        labels = decoded;
    }

}
