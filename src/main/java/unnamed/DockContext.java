package unnamed;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The docking main window as its panels see it: the frame, the application and settings, the toolbar icon size
 * and the layout values (dock size, split position, panel size, smoothing and offset). Panels register
 * callbacks to redo their icons and toolbars when the icon size changes.
 */
public class DockContext {

    public static final int DEFAULT_ICON_SIZE = 32;

    public int dockSize = 250;
    public int split = 300;
    public int panelSize = 200;
    public boolean smoothing = true;
    public int offset;

    private final JFrame frame;
    private final App app;
    private final DesktopHost settings;
    private int iconSize = DEFAULT_ICON_SIZE;
    private final List<Runnable> iconListeners = new ArrayList<>();
    private final List<Runnable> toolbarListeners = new ArrayList<>();

    public DockContext(JFrame frame, App app, DesktopHost settings) {
        this.frame = frame;
        this.app = app;
        this.settings = settings;
    }

    public JFrame getFrame() {
        return frame;
    }

    public App getApp() {
        return app;
    }

    /** The program's context (folders, profile, saved settings). */
    public AppContext getAppContext() {
        return AppContext.getInstance();
    }

    public DesktopHost getSettings() {
        return settings;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void updateIcons() {
        iconListeners.forEach(Runnable::run);
    }

    public void updateToolbars() {
        toolbarListeners.forEach(Runnable::run);
    }

    /** Lays the frame out again after a size or layout value changed. */
    public void updateLayout() {
        if (frame == null) return;
        SwingUtilities.invokeLater(() -> {
            frame.getContentPane().revalidate();
            frame.repaint();
        });
    }

    /** Takes the stored layout values back from the settings. */
    public void restoreSettings() {
        dockSize = Config.getSize();
        split = Config.getSplit();
        smoothing = Config.isSmoothing();
        offset = Config.getOffset();
        updateLayout();
    }
}
