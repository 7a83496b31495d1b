package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;

/**
 * A dockable view of the main window (DockingFrames): it knows the application context it lives in and
 * its key, builds its actions through {@link #createActionSource()}, and is told when it is shown or hidden.
 * Its layout is stored under the key in the user's settings.
 */
public abstract class BaseDockable extends DefaultDockable {

    private final Object context;
    private final bibliothek.util.Path key;
    private boolean shown;
    private ImageViewer viewer;

    protected BaseDockable(Object context, bibliothek.util.Path key) {
        this.context = context;
        this.key = key;
        setTitleText(key == null ? "" : key.getLastSegment());
    }

    /** The actions shown on the dockable's title. */
    protected abstract DefaultDockActionSource createActionSource();

    public bibliothek.util.Path getKey() { return key; }

    public Object getContext() { return context; }

    /** The application host of the dockable. */
    public DesktopHost getApp() {
        if (context instanceof DesktopHost) return (DesktopHost) context;
        if (context instanceof DockContext) return ((DockContext) context).getSettings();
        return DesktopHost.getInstance();
    }

    /** The application the dockable shows data of. */
    public App getWorkspace() {
        if (context instanceof DockContext) return ((DockContext) context).getApp();
        if (context instanceof App) return (App) context;
        return App.getInstance();
    }

    /** Sets the title and the actions of the dockable. */
    protected void setupDockable() {
        setTitleText(key == null ? getClass().getSimpleName() : key.getLastSegment());
    }

    /** Sets up the popup menu of the component: the dockable's actions. */
    protected void createComponentMenu_() {
        setActionOffers(createActionSource());
    }

    /** Where the dockable's layout is stored. */
    protected Path getLayoutPath() {
        return AppPaths.dir.resolve("layout").resolve((key == null ? "dockable" : key.toString()) + ".xml");
    }

    /** Where the dockable's own settings are stored: {@link #resolvePath()}, else beside its layout. */
    protected Path getStoredPath() {
        Path p = resolvePath();
        return p != null ? p : getLayoutPath();
    }

    /** Where a subclass keeps its own settings; null: beside the layout. */
    protected Path resolvePath() {
        return null;
    }

    /** Creates the image viewer of the dockable, working for its application. */
    protected void initialize() {
        if (viewer == null) {
            viewer = new ImageViewer(getWorkspace(), key == null ? "" : key.getLastSegment());
        }
    }

    /** The image viewer made by {@link #initialize()} (null before). */
    public ImageViewer getViewer() {
        return viewer;
    }

    /** The component that shows the dockable's content. */
    public java.awt.Component getDisplayComponent() {
        return getComponent();
    }

    public void onShown() { shown = true; }

    public void onHidden() { shown = false; }

    public void onShow() { onShown(); }

    public void onHide() { onHidden(); }

    public boolean isShown() { return shown; }

    /** Becomes the focused view. */
    public void activate() {
        shown = true;
        getComponent().requestFocusInWindow();
    }

    /** Registers the dockable with the application, which then tells it of its changes and tool-bar actions. */
    protected void attachTo(App app) {
        if (app != null) {
            app.register(this);
        }
    }

    /** The dockable's own title button: makes it the focused view and asks the host to show its view window. */
    protected void handleAction(java.awt.event.ActionEvent event) {
        activate();
        getApp().trigger(ToolbarAction.SHOW_POV_WINDOW, this);
    }

    /** Lets go of the resources of the view. */
    public void release() {
        shown = false;
    }
}
