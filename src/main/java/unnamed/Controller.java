package unnamed;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.swing.JOptionPane;

/**
 * Controller of a main window: it knows the window's frame, view and context, its life-cycle state, the dialogs
 * and key handlers registered with it, its data listeners, and the model it drives (pages of a map book, the
 * households and plans of a project, the time range shown). Every controller made is listed so that look and
 * feel changes can reach all windows.
 */
public class Controller extends AppWindow {

    private static final List<Controller> INSTANCES = new CopyOnWriteArrayList<>();

    /**
     * Offers each key press to the key handlers of the windows, then to the windows registered with the program
     * ({@link MeasuringProjectStore#getRegistry()}), until one takes it; the key still goes on to its component.
     */
    private static final KeyEventDispatcher KEYS = e -> {
        if (e.getID() == KeyEvent.KEY_PRESSED
                && INSTANCES.stream().noneMatch(c -> c.getKeyHandlers().stream().anyMatch(h -> h.handleKey(e)))
                && App.getInstance() != null) {
            App.getInstance().getRegistered().stream().anyMatch(o -> o instanceof KeyHandler && ((KeyHandler) o).handleKey(e));
        }
        return false;
    };

    private final Object owner;
    private ComponentState state = ComponentState.NEW;
    private MainView mainView;
    private Object context;
    private AppContext appContext;
    private HouseholdController controller2;
    private Quality quality;
    private boolean editable = true;
    private boolean optionSelected;
    /** Takes the start arguments of a later start and runs them on this window, as the start's own run does. */
    private final RemoteClient.Handler remoteHandler = options -> {
        AppSession session = AppSession.getInstance();
        return run(session, openProject(options, session, null), options) == ExitCode.SUCCESS;
    };
    private final Map<String, BookFileEntry> entries = new HashMap<>();
    private final List<FileTreeNodeListener> listeners = new CopyOnWriteArrayList<>();
    private final List<KeyHandler> keyHandlers = new ArrayList<>();
    private final List<DataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<AudioDevice> audioDevices = new ArrayList<>();
    private final Map<String, Object> icons = new HashMap<>();
    private final List<Consumer<ToolbarAction>> actionHandlers = new ArrayList<>();
    private ArrayList<MapPage> pages = new ArrayList<>();
    private NodeModel model;
    private Object root;
    private TreeTable treeTable;
    private ViewContext viewContext;
    private Object watcher;

    public Controller() {
        this(null);
    }

    public Controller(Object owner) {
        this.owner = owner;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(KEYS);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(KEYS);
        INSTANCES.add(this);
    }

    /** Makes the window's frame: from now on the controller counts as initialized (look and feel changes reach it). */
    @Override
    public void prepare() {
        super.prepare();
        state = ComponentState.INITIALIZED;
    }

    /** The controller of the current main window (the last one made), or null. */
    public static Controller getInstance() {
        return INSTANCES.isEmpty() ? null : INSTANCES.get(INSTANCES.size() - 1);
    }

    public static void forEachInstance(Consumer<Controller> action) {
        INSTANCES.forEach(action);
    }

    /** Ends the controller: it leaves the list of controllers. */
    public void dispose() {
        state = ComponentState.DISPOSED;
        INSTANCES.remove(this);
    }

    public Object getOwner() {
        return owner;
    }

    public ComponentState getState() {
        return state;
    }

    public void setState(ComponentState state) {
        this.state = state;
    }

    public MainView getMainView() {
        return mainView;
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /** View values edited in the settings dialog (ratio, scale, offset, distance, preview value...). */
    private final PropertyMap properties = new PropertyMap();

    public PropertyMap getProperties() {
        return properties;
    }

    /** Stores the view value and, with {@code notify}, tells the data listeners. */
    private void setProperty(String key, double value, boolean notify) {
        properties.put(key, Double.valueOf(value));
        if (notify) {
            fireDataChanged(key);
        }
    }

    public void setDistance(double value, boolean notify) {
        setProperty("distance", value, notify);
    }

    public void setScale(double value, boolean notify) {
        setProperty("scale", value, notify);
    }

    public void setOffset(double value, boolean notify) {
        setProperty("offset", value, notify);
    }

    public void setPreviewValue(double value, boolean notify) {
        setProperty("preview", value, notify);
    }

    public void setRatio(double value, boolean notify) {
        setProperty("ratio", value, notify);
    }

    /** The views of the window (each shows a canvas). */
    public List<AudioDevice> getViews() {
        return audioDevices;
    }

    public void removeListener(Object listener) {
        unregister(listener);
    }

    /** The workspace of the window's context, null when there is none. */
    public Workspace getActiveWorkspace() {
        return context instanceof Context ? ((Context) context).getWorkspace() : null;
    }

    /** Scroll speed of the views (1..40). */
    private int scrollSpeed = 5;
    private boolean flagEnabled;
    /** How many steps up or down the views move at most, and whether they do. */
    private int upDownCount = 3;
    private boolean upDownEnabled;

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    public int getUpDownCount() {
        return upDownCount;
    }

    public void setUpDownCount(int upDownCount) {
        this.upDownCount = upDownCount;
    }

    public void setUpDownEnabled(boolean upDownEnabled) {
        this.upDownEnabled = upDownEnabled;
    }

    public HouseholdController getController() {
        return controller2;
    }

    public void setController(HouseholdController controller) {
        this.controller2 = controller;
        b.PatchManager.instance().setCurrent(controller);
    }

    /** The file entry of the path, made on first use. */
    public BookFileEntry findEntry(String path) {
        return entries.computeIfAbsent(path, BookFileEntry::new);
    }

    public List<FileTreeNodeListener> getListeners() {
        return listeners;
    }

    public void addListener(FileTreeNodeListener listener) {
        listeners.add(listener);
    }

    public Object getRemoteHandler() {
        return remoteHandler;
    }

    public Map<String, Object> getIcons() {
        return icons;
    }

    // dialogs, key handlers and listeners

    public void addKeyHandler(KeyHandler handler) {
        keyHandlers.add(handler);
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    public List<KeyHandler> getKeyHandlers() {
        return Collections.unmodifiableList(keyHandlers);
    }

    public void addDataListener(DataListener listener) {
        dataListeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    /** Tells every data listener that the settings changed. */
    public void fireDataChanged(Object source) {
        SettingsEvent event = new SettingsEvent(source);
        dataListeners.forEach(l -> l.valueChanged(event));
    }

    /** Called before a modal dialog opens: ends pending edits of the frame. */
    public void beforeDialog() {
        if (getFrame() != null && getFrame().getFocusOwner() != null) {
            getFrame().getFocusOwner().transferFocus();
        }
    }

    /** Shows a report (title, message and details) over the component. */
    public void showReport(Component parent, Messages title, Messages message, String details) {
        String text = message + (details == null || details.isEmpty() ? "" : "\n\n" + details);
        JOptionPane.showMessageDialog(parent, text, title.toString(), JOptionPane.INFORMATION_MESSAGE);
    }

    // toolbar state

    public void perform(ToolbarAction action, Object argument) {
        actionHandlers.forEach(h -> h.accept(action));
    }

    public boolean isOptionSelected() {
        return optionSelected;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    // project data

    public List<AudioDevice> getAudioDevices() {
        return audioDevices;
    }

    // map book / tree editing

    public ArrayList<MapPage> getPages() {
        return pages;
    }

    /** Keeps the pages and builds the tree the page tables show: a root with one node a page. */
    public void setPages(ArrayList<MapPage> pages) {
        this.pages = pages == null ? new ArrayList<>() : pages;
        model = new NodeModel();
        this.pages.forEach(page -> model.add(new NodeModel(String.valueOf(page))));
    }

    public NodeModel getModel() {
        return model;
    }

    public void setModel(NodeModel model) {
        this.model = model;
    }

    public Object getRoot() {
        return root;
    }

    public void setRoot(Object root) {
        this.root = root;
    }

    public TreeTable getTreeTable() {
        return treeTable;
    }

    public void setTreeTable(TreeTable treeTable) {
        this.treeTable = treeTable;
        if (treeTable != null) {
            addListener(treeTable);
        }
    }

    public ViewContext getViewContext() {
        return viewContext;
    }

    public Object getWatcher() {
        return watcher;
    }

    public void setWatcher(Object watcher) {
        this.watcher = watcher;
    }

    /** A path as shown to the user: relative to the home folder when it lies inside it. */
    public String describe(Path path) {
        if (path == null) return "";
        Path home = Path.of(System.getProperty("user.home"));
        return path.startsWith(home) ? "~/" + home.relativize(path) : path.toString();
    }
}
