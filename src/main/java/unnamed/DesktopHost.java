package unnamed;

import java.awt.Color;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JFrame;

/**
 * A desktop application host: the {@link App} with its main window and view, its storage and the
 * colour-scale settings shown by the settings panels. Every host created is kept so that a change of
 * look and feel can reach all of them.
 */
public class DesktopHost extends App implements Host {

    private static final List<DesktopHost> hosts = new CopyOnWriteArrayList<>();
    private static MainView mainView;
    private static StorageType storage = new StorageType();

    private final PropertyMap colorProperties = new PropertyMap();
    private final ColorSettings colorSettings = new ColorSettings();
    private Window ownerWindow;
    private Object context;
    private Object editor;
    private Object output;
    private MainViewer viewer;
    private boolean shown;
    private int count = 8;
    private float offset;
    private double scale = 1.0;
    private Color color = Color.BLUE;
    private int optionEnabled;
    private final DocumentSet documentSet = new DocumentSet();
    private final ProjectManager projectManager = new ProjectManager();
    private Entity entity;
    private ViewLevel viewLevel;
    private boolean standardMode = true;
    private boolean locked;
    private boolean modeActive;
    private boolean dockState;
    private boolean viewOnly;
    private boolean editingEnabled = true;
    private boolean loaded;
    private boolean gridVisible;
    private boolean mirrored;
    private boolean rulerVisible;
    private boolean busy;

    // view settings edited in the settings panel (0 = not set: the defaults apply)
    public boolean flagEnabled;
    public int scrollSpeed;
    public boolean upDownEnabled;
    public int upDownCount;
    public float minScrollTime;

    private boolean optionOne;
    private boolean optionTwo;

    public void setOptionOne(boolean on) { this.optionOne = on; }

    public void setOptionTwo(boolean on) { this.optionTwo = on; }

    /** The adjustment model the colour panels show and edit. */
    @Override
    public AdjustmentModel getModel() { return AdjustmentModel.getInstance(); }

    /** The controller of the current main window. */
    public Controller getController() {
        return Controller.getInstance();
    }

    /** The documents open in the host. */
    public static final class DocumentSet {
        private final List<DataRecord> documents = new CopyOnWriteArrayList<>();

        public int getCount() { return documents.size(); }
        public List<DataRecord> getDocuments() { return documents; }
    }

    public DesktopHost() {
        hosts.add(this);
        colorProperties.put("scale", Double.valueOf(scale));
    }

    /** Runs the action for every host. */
    public static void forEach(Consumer<? super DesktopHost> action) {
        for (DesktopHost h : hosts) action.accept(h);
    }

    public static DesktopHost getInstance() {
        return hosts.isEmpty() ? null : hosts.get(0);
    }

    public static DesktopHost get() { return getInstance(); }

    public static MainView getMainView() { return mainView; }

    public static void setMainView(MainView view) { mainView = view; }

    public static StorageType getStorage() { return storage; }

    public MainView getView() { return mainView; }

    public Window getOwnerWindow() { return ownerWindow != null ? ownerWindow : getFrame(); }

    public JFrame getMainWindow() { return getFrame(); }

    public MainViewer getViewer() { return viewer; }

    public Context getContext() { return context instanceof Context ? (Context) context : null; }

    public void setContext(Object context) { this.context = context; }

    public Object getEditor() { return editor; }

    public void setEditor(Object editor) { this.editor = editor; }

    public Object getOutput() { return output; }

    public ColorSettings getColorSettings() { return colorSettings; }

    public void onShown() { shown = true; activate(); }

    public void onHidden() { shown = false; deactivate(); }

    public boolean isShown() { return shown; }

    /** Called before a file browser opens: the current edit is ended so it sees saved files. */
    public void beforeBrowse() { refresh(null); }

    /** True when the option {@code code} (with its extra argument) may be used now. */
    public boolean checkOption(int code, String extra) {
        return isReady() && code >= 0 && !isRestricted();
    }

    /** Closes the main window and starts the application again in the same process. */
    public void restart() {
        JFrame f = getFrame();
        if (f != null) f.dispose();
        setReady(false);
        prepare();
    }

    // ---- view state ----------------------------------------------------------------------------

    public boolean isStandardMode() { return standardMode; }

    public boolean isEnabled() { return isReady() && !locked; }

    public boolean isLocked() { return locked; }

    public void setLocked(boolean locked) { this.locked = locked; }

    public Entity getEntity() { return entity; }

    public void setEntity(Entity entity) { this.entity = entity; }

    public boolean isModeActive() { return modeActive; }

    public void setModeActive(boolean active) { this.modeActive = active; }

    public ViewLevel getViewLevel() { return viewLevel; }

    public boolean getDockState() { return dockState; }

    public boolean isViewOnly() { return viewOnly; }

    public void setEditingEnabled(boolean enabled) { this.editingEnabled = enabled; }

    public boolean isLoaded() { return loaded; }

    public boolean isGridVisible() { return gridVisible; }

    public void setGridVisible(boolean v) { this.gridVisible = v; refresh(null); }

    public boolean isMirrored() { return mirrored; }

    public void setMirrored(boolean v) { this.mirrored = v; refresh(null); }

    public boolean isRulerVisible() { return rulerVisible; }

    public void setRulerVisible(boolean v) { this.rulerVisible = v; refresh(null); }

    public boolean isBusy() { return busy; }

    public void setBusy(boolean busy) { this.busy = busy; }

    public DocumentSet getDocumentSet() { return documentSet; }

    /** The projects of the host and the one open now. */
    public ProjectManager getProjectManager() { return projectManager; }

    /** Opens the document in the host: it joins the open documents and becomes the selection. */
    public void openDocument(DataRecord document, boolean show, boolean select) {
        if (document == null) return;
        if (!documentSet.documents.contains(document)) documentSet.documents.add(document);
        loaded = true;
        if (select) setActiveView(document);
        if (show) refresh(null);
    }

    /** Runs a tool-bar action for the source (the action and source go to the registered listeners). */
    public void trigger(ToolbarAction action, Object source) {
        for (Object l : getRegistered()) {
            if (l instanceof java.util.function.BiConsumer) {
                @SuppressWarnings("unchecked")
                java.util.function.BiConsumer<ToolbarAction, Object> c = (java.util.function.BiConsumer<ToolbarAction, Object>) l;
                c.accept(action, source);
            }
        }
    }

    // ---- colour scale settings ----------------------------------------------------------------

    public int getCount() { return count; }

    public void setCount(double count, boolean notify) { this.count = (int) Math.round(count); changed(notify); }

    public float getOffset() { return offset; }

    public void setOffset(float offset, boolean notify) { this.offset = offset; changed(notify); }

    public void setScale(double scale, boolean notify) {
        this.scale = scale;
        colorProperties.put("scale", Double.valueOf(scale));
        changed(notify);
    }

    public Color getColor() { return color; }

    public void setColor(Color color, boolean notify) { this.color = color; changed(notify); }

    public boolean isOptionEnabled() { return optionEnabled != 0; }

    public void setOptionEnabled(int enabled, boolean notify) { this.optionEnabled = enabled; changed(notify); }

    public PropertyMap getProperties() { return colorProperties; }

    private void changed(boolean notify) {
        if (notify) fireSettingsChanged();
    }
}
