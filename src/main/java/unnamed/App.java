package unnamed;

import java.awt.Window;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The running viewer application: its main frame, open windows and dialogs, view settings, the
 * listeners it tells about events ({@link PovEvent}) and the hooks run when it shuts down.
 */
public class App {

    /** The scene shown in the active view. */
    public static final class Scene {
        private boolean wireframe;

        public boolean isWireframe() { return wireframe; }
    }

    /** Icons of the application, looked up on the class path. */
    public static final class Resources {
        /** The icon at the resource path {@code key}, or the one at {@code fallback}; null when neither exists. */
        public Icon getIcon(Object key, String fallback) {
            URL url = key == null ? null : App.class.getResource(String.valueOf(key));
            if (url == null && fallback != null) url = App.class.getResource(fallback);
            return url == null ? null : new ImageIcon(url);
        }
    }

    // view settings read and written by SettingsManager
    public static boolean invertMouseX, invertMouseY, smoothCamera, showFps, showMinimap, showCompass,
            fullscreen, windowed = true, borderless, cameraBob, muteAudio, pauseOnBlur, autoSave,
            debugOverlay, showGrid, showLabels, showTooltips, showChat, showNames, showHealth, showAmmo;
    public static boolean rulerSupported = true;
    public static boolean mirrorSupported = true;
    public static boolean debugEnabled;
    /** Ids of the objects that may be imported; null lets every object in. */
    public static Set<String> allowedIds = null;
    public static final String DEFAULT_MODE = "default";

    private static App instance;
    private static final List<Consumer<App>> settingsListeners = new CopyOnWriteArrayList<>();
    private static final List<Consumer<App>> shutdownHooks = new CopyOnWriteArrayList<>();
    private static final Scene activeScene = new Scene();

    private final Map<PovEvent, List<Function<Object, Object>>> handlers = new EnumMap<>(PovEvent.class);
    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final Set<Window> windows = new HashSet<>();
    private final PropertyMap properties = new PropertyMap();
    private final Resources resources = new Resources();
    private final ProgressBar progressBar = new ProgressBar();
    private JFrame frame;
    private JComponent rootComponent;
    private Object activeView;
    private Object selection;
    private TripProjectController preferences;
    private Engine engine;
    private Flags flags;
    private boolean ready;
    private boolean active;
    private boolean featureOneEnabled, featureTwoEnabled;
    private double zoomSpeed = 10, rotateSpeed = 10, panSpeed = 0.1, moveSpeed = 0.1;
    private float pointSize = 2f;
    private String name = "App";
    private ContentView contentView;
    private String documentPath;
    private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<>();
    private String[] filterSource = new String[0];
    private String version = "";

    public App() {
        if (instance == null) instance = this;
        Runtime.getRuntime().addShutdownHook(new Thread(this::runShutdownHooks));
    }

    public static App getInstance() { return instance; }

    public static App current() { return instance; }

    public static void setInstance(App app) { instance = app; }

    /** Runs the action with the application, when there is one. */
    public static void apply(Consumer<App> action) {
        if (instance != null) action.accept(instance);
    }

    /** The value of {@code getter} for the application, or {@code fallback} when there is none. */
    public static <T> T withInstance(Function<App, T> getter, T fallback) {
        return instance == null ? fallback : getter.apply(instance);
    }

    public static App getWindow() { return instance; }

    public static App getEventBus() { return instance; }

    public static App getState() { return instance; }

    public static Scene getActiveScene() { return activeScene; }

    public static Object defaultWorkspace() { return instance == null ? null : instance.getActiveView(); }

    public static void ensureReady() {
        if (instance == null || !instance.isReady()) {
            throw new IllegalStateException("The application is not started");
        }
    }

    public static void setLevel(Level level) {
        Configurator.setRootLevel(level);
    }

    /** Registers a listener called with the application whenever its settings are applied. */
    public static void addListener(Consumer<App> listener, Label description) {
        settingsListeners.add(listener);
        Log.logger.debug("settings listener added: " + description);
    }

    /** Tells every settings listener that the settings changed. */
    public void fireSettingsChanged() {
        for (Consumer<App> l : settingsListeners) l.accept(this);
    }

    public static void addShutdownHook(Consumer<App> hook, Label description) {
        shutdownHooks.add(hook);
        Log.logger.debug("shutdown hook added: " + description);
    }

    private void runShutdownHooks() {
        for (Consumer<App> hook : shutdownHooks) {
            try {
                hook.accept(this);
            } catch (RuntimeException e) {
                Log.logger.error("shutdown hook failed", e);
            }
        }
    }

    // ---- events -------------------------------------------------------------------------------

    public void addHandler(PovEvent event, Function<Object, Object> handler) {
        handlers.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /** Sends the event to its handlers; returns the first non-null answer, false when no handler takes the event. */
    public Object dispatch(PovEvent event, Object payload) {
        Object result = null;
        for (Function<Object, Object> h : handlers.getOrDefault(event, List.of())) {
            Object r = h.apply(payload);
            if (result == null) result = r;
        }
        return result != null ? result : Boolean.FALSE;
    }

    public void post(PovEvent event, Object payload) { dispatch(event, payload); }

    public void perform(PovEvent event, Object payload) { dispatch(event, payload); }

    public void register(Object listener) { if (!registered.contains(listener)) registered.add(listener); }

    public void unregister(Object listener) { registered.remove(listener); }

    public void add(Object listener) { register(listener); }

    public void remove(Object listener) { unregister(listener); }

    public void registerDialog(Object dialog) { register(dialog); }

    public void unregisterDialog(Object dialog) { unregister(dialog); }

    public List<Object> getRegistered() { return registered; }

    // ---- windows ------------------------------------------------------------------------------

    public JFrame getFrame() { return frame; }

    public JFrame getMainFrame() { return frame; }

    public void setFrame(JFrame frame) { this.frame = frame; }

    public void addWindow(Window w) { windows.add(w); }

    public void removeWindow(Window w) { windows.remove(w); }

    public Set<Window> getWindows() { return windows; }

    public JComponent getRootComponent() { return rootComponent != null ? rootComponent : frame == null ? null : frame.getRootPane(); }

    /** Escape pressed: the popups close and the selection is dropped. */
    public void onEscape() {
        closePopups();
        selection = null;
        refresh(null);
    }

    /** Repaints the given component, or the whole main window for anything else (a changed document, null). */
    public void refresh(Object changed) {
        java.awt.Component target = changed instanceof java.awt.Component ? (java.awt.Component) changed : frame;
        if (target != null) target.repaint();
    }

    public ProgressBar getProgressBar() { return progressBar; }

    /** Shows the item in the active view (the item becomes the selection). */
    public void showItem(Item item, Object context) {
        selection = item;
        refresh(null);
    }

    public void updateItem(Item item, Object view, Object options) {
        selection = item;
        refresh(null);
    }

    public void updateAssembly(Assembly assembly, Object view) {
        selection = assembly;
        refresh(null);
    }

    public Object getSelection() { return selection; }

    /** Closes the popup menus open over the application's windows. */
    public void closePopups() {
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /** Shows the document in the active view. */
    public void applyDocument(OpenDocument document, Object options, boolean focus, boolean sound) {
        selection = document;
        if (focus && frame != null) frame.toFront();
        refresh(null);
    }

    /** Shows the assembly with the given preferences. */
    public void showAssembly(Assembly assembly, TripProjectController prefs) {
        if (prefs != null) preferences = prefs;
        selection = assembly;
        refresh(null);
    }

    public Resources getResources() { return resources; }

    /** The view of the workspace's content shown in its dock (made the first time it is asked for). */
    public synchronized ContentView getContentView() {
        if (contentView == null) contentView = new ContentView();
        return contentView;
    }

    /** The filter specifications offered by the filter panel of the content view. */
    public String[] getFilterSource() { return filterSource; }

    // ---- state ----------------------------------------------------------------------------------

    public boolean isReady() { return ready; }

    public void setReady(boolean ready) { this.ready = ready; }

    /** Makes the application ready to run: it becomes the current instance. */
    public void prepare() {
        instance = this;
        ready = true;
    }

    public void activate() { active = true; }

    public void deactivate() { active = false; }

    public boolean isActive() { return active; }

    /** True for a reduced (viewer-only) edition. */
    public boolean isRestricted() { return Boolean.getBoolean("app.restricted"); }

    /** The connection of the application to a project, built from launch parameters. */
    public ConnectionConfig connect(Map<String, String> parameters, AppContext context, EntryStore entryStore) {
        ConnectionConfig config = new ConnectionConfig();
        if (context != null) context.setEntryStore(entryStore);
        return config;
    }

    public Object getActiveView() { return activeView; }

    public void setActiveView(Object view) {
        this.activeView = view;
        for (ViewListener l : viewListeners) l.activeViewChanged(view);
    }

    /** Told when the active view changes. */
    public void addViewListener(ViewListener listener) {
        if (listener != null && !viewListeners.contains(listener)) viewListeners.add(listener);
    }

    /** Registers a listener of the application (see {@link #register}). */
    public void addListener(Object listener) { register(listener); }

    /** Sends the event with its request to the handlers (see {@link #dispatch}). */
    public Object fireEvent(PovEvent event, Object request) { return dispatch(event, request); }

    /** The document (scene drawing) the application shows; empty when none. */
    public String getDocumentPath() { return documentPath == null ? "" : documentPath; }

    /** Opens the document at the path (a missing file is refused); with {@code activate} its view becomes active. */
    public boolean openDocument(String path, boolean activate) {
        if (path == null || !new java.io.File(path).isFile()) {
            Log.logger.warn("no document at " + path);
            return false;
        }
        documentPath = path;
        if (activate) refresh(path);
        return true;
    }

    public TripProjectController getPreferences() { return preferences; }

    public Engine getEngine() { return engine; }

    public Flags getFlags() { return flags; }

    public void setFlags(Flags flags) { this.flags = flags; }

    public PropertyMap getPropertyMap() { return properties; }

    public PropertyMap getSettings() { return properties; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public float getPointSize() { return pointSize; }

    public void setPointSize(float size) { this.pointSize = size; fireSettingsChanged(); }

    public void setFeatureOneEnabled(boolean enabled) { featureOneEnabled = enabled; }

    public void setFeatureTwoEnabled(boolean enabled) { featureTwoEnabled = enabled; }

    public void setZoomSpeed(double v, boolean notify) { zoomSpeed = v; if (notify) fireSettingsChanged(); }

    public void setRotateSpeed(double v, boolean notify) { rotateSpeed = v; if (notify) fireSettingsChanged(); }

    public void setPanSpeed(double v, boolean notify) { panSpeed = v; if (notify) fireSettingsChanged(); }

    public void setMoveSpeed(double v, boolean notify) { moveSpeed = v; if (notify) fireSettingsChanged(); }

    @Override
    public String toString() { return name + " " + version; }
}
