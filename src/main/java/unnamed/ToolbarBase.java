package unnamed;

import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Base of the tool bars: keeps the context they act on, the icon size, the controller and the
 * shared tool bar state (collapsed, detailed, preview, legacy mode, small screen). Subclasses
 * build their controls in one of the build hooks (called from their constructor) and bring them
 * up to date in the update hooks, which {@link #update()} calls in turn.
 */
public abstract class ToolbarBase extends JToolBar {

    private static final long serialVersionUID = 1L;

    private static volatile boolean collapsed;

    private final transient DesktopHost appContext;
    private final int iconSize;
    private transient Controller controller;
    private JSplitPane splitPane;
    private int flags;
    private javax.swing.ButtonGroup buttonGroup;

    /** Font of the button texts on touch screens. */
    protected static final java.awt.Font touchFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 14);

    protected ToolbarBase(DesktopHost context, int iconSize) {
        this.appContext = context;
        this.iconSize = iconSize;
        setFloatable(false);
        setRollover(true);
    }

    /** A tool bar of a dock: it keeps no application context. */
    protected ToolbarBase(DockContext context, int iconSize) {
        this((DesktopHost) null, iconSize);
    }

    /** The application context (null when the tool bar was made for a dock context). */
    public DesktopHost getContext() {
        return appContext;
    }

    public int getIconSize() {
        return iconSize;
    }

    /** Flags passed to the buttons the tool bar makes. */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The controller set, or the program's one when none was set. */
    public Controller getController() {
        return controller != null ? controller : Controller.getInstance();
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /** The split pane the tool bar sits in (set, or the nearest one around it). */
    public JSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
        }
        return splitPane;
    }

    /** The group of the tool bar's radio buttons (made on first use). */
    public javax.swing.ButtonGroup getButtonGroup() {
        if (buttonGroup == null) {
            buttonGroup = new javax.swing.ButtonGroup();
        }
        return buttonGroup;
    }

    /** Size in pixels of the tool bar's button icons. */
    public int getButtonSize() {
        return iconSize;
    }

    /** Margin around the icon of the tool bar's buttons: a tenth of the icon size. */
    public java.awt.Insets getButtonMargin() {
        int m = Math.max(1, iconSize / 10);
        return new java.awt.Insets(m, m, m, m);
    }

    /** Enables the button only when the tool bar can edit and the button's action is available. */
    protected void updateButtonState(javax.swing.AbstractButton button, boolean editable, boolean enabled) {
        button.setEnabled(editable && enabled);
    }

    /** The style name of the tool bar's buttons. */
    public String getStyle() {
        return "toolbar";
    }

    /** The icon set of the tool bar's buttons (by icon size). */
    public String getIconSet() {
        return iconSize <= 16 ? "small" : iconSize <= 24 ? "medium" : "large";
    }

    // build hooks: a subclass overrides the one it uses and calls it from its constructor

    public boolean init() {
        revalidate();
        return true;
    }

    public boolean initialize() {
        return init();
    }

    public boolean buildControls() {
        return init();
    }

    // update hooks

    public boolean updateState() {
        repaint();
        return true;
    }

    public boolean updateButtons() {
        return updateState();
    }

    public boolean updateButtonVisibility() {
        return updateState();
    }

    public boolean refresh() {
        return updateState();
    }

    /** Brings the tool bar up to date: state, buttons, their visibility, then the rest. */
    public boolean update() {
        boolean ok = updateState();
        ok &= updateButtons();
        ok &= updateButtonVisibility();
        ok &= refresh();
        return ok;
    }

    // shared tool bar state

    public static boolean isCollapsed() {
        return collapsed;
    }

    public static void setCollapsed(boolean value) {
        collapsed = value;
    }

    /** True: the tool bars show text with their icons, collapsed or not. */
    public static boolean isDetailed() {
        return true;
    }

    /** True when the program runs as a preview (system property "app.preview"). */
    public static boolean isPreviewing() {
        return Boolean.getBoolean("app.preview");
    }

    /** True when the old tool layout is asked for (system property "app.legacy"). */
    public static boolean isLegacyMode() {
        return Boolean.getBoolean("app.legacy");
    }

    /** False: the tool bars have one layout for every screen size. */
    public static boolean isMobile() {
        return false;
    }
}
