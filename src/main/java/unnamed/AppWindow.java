package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The main window of the desktop program: its frame and open dialogs, the messages it shows, the
 * render settings read and written by {@link Flags}, the listeners it tells about changes and the hooks
 * run when it closes. Started by the launcher with {@link #prepare()} and {@link #run}.
 */
public class AppWindow implements MainViewer {

    /** Icons of the window, looked up on the class path. */
    public static final class Resources {
        public Icon load(Object key, String fallback) {
            URL url = key == null ? null : AppWindow.class.getResource(String.valueOf(key));
            if (url == null && fallback != null) url = AppWindow.class.getResource(fallback);
            return url == null ? null : new ImageIcon(url);
        }
    }

    // render settings (Flags reads and writes them)
    public static boolean bloom, motionBlur, ambientOcclusion, reflections, antiAliasing, textureFilter, particles,
            lensFlare, depthOfField, lightShafts, volumetric, decals, godRays, waterDetail, foliage, grass, clouds,
            hdr, vignette, sharpen, fxaa;
    public static boolean debugLogging;

    private static AppWindow instance;
    private static final AppContext hub = new AppContext();
    private static final List<Consumer<AppWindow>> settingsListeners = new CopyOnWriteArrayList<>();
    private static final List<Consumer<AppWindow>> shutdownHooks = new CopyOnWriteArrayList<>();

    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Window> dialogs = new ArrayList<>();
    private final PropertyMap settings = new PropertyMap();
    private final Resources resources = new Resources();
    private JFrame frame;
    private Object selection;
    private DocumentView view;
    private AppFlags flags;
    private String title = "";
    private double panSpeed = 10, zoomSpeed = 10, orbitSpeed = 0.1, dollySpeed = 0.1;
    private float pointSize = 2f;
    private boolean alternateIcons;

    public AppWindow() {
        if (instance == null) instance = this;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (Consumer<AppWindow> h : shutdownHooks) h.accept(this);
        }));
    }

    public static AppWindow getInstance() { return instance; }

    public static AppWindow instance() { return instance; }

    public static AppWindow current() { return instance; }

    public static AppWindow getActiveWindow() { return instance; }

    private static MainWindow mainWindow;

    /** The main window of the program, once it is open. */
    public static MainWindow getMainWindow() { return mainWindow; }

    /** The value of {@code getter} for the window, or {@code fallback} when there is none. */
    public static <T> T fromInstance(Function<AppWindow, T> getter, T fallback) {
        return instance == null ? fallback : getter.apply(instance);
    }

    public static Optional<AppWindow> find() { return Optional.ofNullable(instance); }

    /** Where dialogs register to hear about actions of the window. */
    public static AppContext actionHandler() { return hub; }

    public static AppContext getHub() { return hub; }

    public static void setLogLevel(Level level) { Configurator.setRootLevel(level); }

    /** Java and system details, for the log. */
    public static StringBuilder getRuntimeInfo() {
        return new StringBuilder().append("java ").append(System.getProperty("java.version"))
                .append(", ").append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version"))
                .append(", ").append(Runtime.getRuntime().maxMemory() / (1024 * 1024)).append(" MB");
    }

    public static void addListener(Consumer<AppWindow> listener, Notice description) {
        settingsListeners.add(listener);
    }

    public static void addShutdownHook(Consumer<AppWindow> hook, Notice description) {
        shutdownHooks.add(hook);
    }

    public void fireSettingsChanged() {
        for (Consumer<AppWindow> l : settingsListeners) l.accept(this);
    }

    // ---- frame, dialogs, listeners -------------------------------------------------------------

    /** Creates the main frame (not shown yet). */
    public void prepare() {
        if (frame == null) {
            frame = new JFrame(title);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(panel);
        }
        instance = this;
    }

    public JFrame getFrame() { return frame; }

    public JFrame getMainFrame() { return frame; }

    public Window getWindow() { return frame; }

    public Component getOwnerComponent() { return frame; }

    public String getTitle() { return frame != null ? frame.getTitle() : title; }

    public void setTitle(String title) { this.title = title; if (frame != null) frame.setTitle(title); }

    public String getVersion() { return BuildInfo.getVersionInfo(); }

    public void addDialog(Window dialog) { dialogs.add(dialog); }

    /** Documents (canvases) shown in the window. */
    private final List<Object> documents = new ArrayList<>();

    public void addDocument(Object document) { if (!documents.contains(document)) documents.add(document); refresh(); }

    /** Attaches a document to the window: it is kept with the window's documents. */
    public void attach(DocumentHandle document) { addDocument(document); }

    public List<Object> getDocuments() { return documents; }

    /** Applies the entity to the selection: the entity becomes the selection, then the listeners hear of it. */
    public void apply(Entity entity, Object selection, Object options) {
        execute(request("apply", entity, selection));
    }

    public void apply(geometry.Marker marker, Object selection) {
        execute(request("mark", marker, selection));
    }

    /** Opens the node in the view; with {@code focus} the view is brought to the front. */
    public void openNode(ElementInfo node, Object options, boolean focus, boolean debug) {
        this.selection = node;
        if (focus && frame != null) frame.toFront();
        execute(request("open", node, options));
    }

    /** Opens the node and points the camera of the viewer at it. */
    public void openNodeWithCamera(ElementInfo node, AppFlags viewer, Object options) {
        openNode(node, options, true, false);
    }

    private static PropertyMap request(String action, Object subject, Object argument) {
        PropertyMap m = new PropertyMap();
        m.put("action", action);
        m.put("subject", subject);
        if (argument != null) m.put("argument", argument);
        return m;
    }

    public void removeDialog(Window dialog) { dialogs.remove(dialog); }

    public void register(Object listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void unregister(Object listener) { listeners.remove(listener); }

    @Override
    public void addListener(Object listener) { register(listener); }

    @Override
    public void refresh() { if (frame != null) frame.repaint(); }

    // ---- the viewer (MainViewer) ------------------------------------------------------------------

    private final PropertyMap attributes = new PropertyMap();
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private boolean active = true;
    private boolean sortable = true;
    private boolean notifyOnChange;
    private boolean backupOnSave;
    private int progress;

    @Override
    public Component getComponent() { return frame; }

    private final ViewerPanel panel = new ViewerPanel();

    @Override
    public ViewerPanel getPanel() { return panel; }

    @Override
    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    @Override
    public PropertyMap getAttributes() { return attributes; }

    @Override
    public boolean getViewOptions() { return sortable; }

    @Override
    public void addKeyHandler(KeyHandler handler) { keyHandlers.add(handler); }

    @Override
    public void removeKeyHandler(KeyHandler handler) { keyHandlers.remove(handler); }

    public List<KeyHandler> getKeyHandlers() { return keyHandlers; }

    @Override
    public void notifyChanged(Object changed) {
        for (Object l : listeners) {
            if (l instanceof Runnable) ((Runnable) l).run();
            if (l instanceof ProjectListener) ((ProjectListener) l).projectChanged(changed);
        }
        refresh();
    }

    @Override
    public void showProgress(Localizer text, int percent, Messages style) {
        this.progress = percent;
        Log.logger.debug(text + " " + percent + "%");
    }

    public int getProgress() { return progress; }

    @Override
    public void onLicenseDialogClosed() {
        active = true;
        refresh();
    }

    @Override
    public void setNotifyOnChange(boolean notify) { this.notifyOnChange = notify; }

    @Override
    public void setBackupOnSave(boolean backup) { this.backupOnSave = backup; }

    public void update() { refresh(); }

    /** Sends an action to every registered listener that handles actions. */
    public void dispatch(ActionType type, Object payload) {
        for (Object l : listeners) {
            if (l instanceof Consumer) {
                @SuppressWarnings("unchecked") Consumer<Object[]> c = (Consumer<Object[]>) l;
                c.accept(new Object[] { type, payload });
            }
        }
        refresh();
    }

    /** Runs a request (a property map of the action and its arguments) through the listeners. */
    public void execute(PropertyMap request) {
        for (Object l : listeners) {
            if (l instanceof Consumer) {
                @SuppressWarnings("unchecked") Consumer<Object> c = (Consumer<Object>) l;
                c.accept(request);
            }
        }
    }

    // ---- messages -------------------------------------------------------------------------------

    private static int optionType(MessageType type) {
        if (type == MessageType.ERROR) return JOptionPane.ERROR_MESSAGE;
        if (type == MessageType.WARNING) return JOptionPane.WARNING_MESSAGE;
        return JOptionPane.INFORMATION_MESSAGE;
    }

    public void showMessage(Messages message, Messages title, MessageType type, Icon icon) {
        showDialog(message, title, type, icon);
    }

    public void showDialog(Messages message, Messages title, MessageType type, Icon icon) {
        String text = message == null ? "" : message.getText();
        String head = title == null ? "" : title.getText();
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            Log.logger.info(head + ": " + text);
            return;
        }
        JOptionPane.showMessageDialog(frame, text, head, optionType(type), icon);
    }

    public boolean confirm(Messages message, Messages title, MessageType type) {
        if (java.awt.GraphicsEnvironment.isHeadless()) return false;
        return JOptionPane.showConfirmDialog(frame, message.getText(), title.getText(), JOptionPane.YES_NO_OPTION,
                optionType(type)) == JOptionPane.YES_OPTION;
    }

    /** Shows a list of report lines in a scrolling dialog. */
    public void showReport(Messages title, Messages header, List<?> entries) {
        StringBuilder sb = new StringBuilder(header == null ? "" : header.getText()).append('\n');
        if (entries != null) for (Object e : entries) sb.append(e).append('\n');
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            Log.logger.info(sb.toString());
            return;
        }
        JTextArea area = new JTextArea(sb.toString(), 20, 60);
        area.setEditable(false);
        JOptionPane.showMessageDialog(frame, new JScrollPane(area), title == null ? "" : title.getText(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    // ---- project run ------------------------------------------------------------------------------

    /**
     * Opens the project named by the start option {@link AppLauncher#optionKeyD}, or the session's last one, and hands
     * it to the engine; null when there is none.
     */
    public ModelData openProject(Map<String, String> options, AppSession session, ProfileStore store) {
        String p = options == null ? null : options.get(AppLauncher.optionKeyD);
        Path file = p != null ? Paths.get(p) : session.getProjectFile(session.getConfig(), false);
        if (file == null || !Files.exists(file)) return null;
        ModelData project = new ModelData(file);
        ModelEngine.getInstance().setModelData(project);
        return project;
    }

    /**
     * Shows the main window with the opened project loaded and titled; the checked licence of the start goes to the
     * context, and its edition decides the window's optional parts.
     */
    public ExitCode run(AppSession session, ModelData project, Map<String, String> options) {
        prepare();
        AppContext.getInstance().setLicense(session.getLicense());
        DocumentFormat.configure(session.getLicense() == null ? null : session.getLicense().getDistribution());
        session.markProjectOpen();
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            if (mainWindow == null) mainWindow = new MainWindow((Controller) this, null);
            frame = mainWindow;
            if (project != null) mainWindow.loadFile(project);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        }
        if (project != null) setTitle(project.getFileName());
        return ExitCode.SUCCESS;
    }

    public boolean usesCreatorFeatures() { return Boolean.getBoolean("app.creator"); }

    public boolean useAlternateIcons() { return alternateIcons; }

    public boolean supportsCamera() { return view != null; }

    // ---- state -----------------------------------------------------------------------------------

    public Object getSelection() { return selection; }

    public void setSelection(Object selection) { this.selection = selection; }

    /** Makes the entity the selection of the window. */
    public void select(EntityBase entity) { setSelection(entity); }

    public DocumentView getView() { return view; }

    public void setView(DocumentView view) { this.view = view; }

    public AppFlags getFlags() { return flags; }

    public void setFlags(AppFlags flags) { this.flags = flags; }

    public Resources getResources() { return resources; }

    public PropertyMap getSettings() { return settings; }

    public float getPointSize() { return pointSize; }

    public void setPointSize(float size) { pointSize = size; fireSettingsChanged(); }

    public void setPanSpeed(double v, boolean notify) { panSpeed = v; if (notify) fireSettingsChanged(); }

    public void setZoomSpeed(double v, boolean notify) { zoomSpeed = v; if (notify) fireSettingsChanged(); }

    public void setOrbitSpeed(double v, boolean notify) { orbitSpeed = v; if (notify) fireSettingsChanged(); }

    public void setDollySpeed(double v, boolean notify) { dollySpeed = v; if (notify) fireSettingsChanged(); }
}
