package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import javax.swing.JPanel;

import text.source.Mode;

/**
 * A view of a model in the main window: the panel that holds the 3D canvas, its view mode, zoom and
 * pointer state, the hooks painted over it and the bus other parts query it through.
 */
public class AudioDevice extends JPanel implements AppFlags {

    private static final long serialVersionUID = 1L;

    /** Answers queries sent to the view: one handler for each query key. */
    public static final class QueryBus {
        private final Map<Object, BiFunction<Object, Object, Object>> handlers = new HashMap<>();

        public void register(Object key, BiFunction<Object, Object, Object> handler) {
            handlers.put(key, handler);
        }

        /** Sends {@code argument} to the handler of {@code key}; returns its answer (null when none handles it). */
        public Object dispatch(Object key, Object argument) {
            return query(key, argument);
        }

        /** The answer of the handler of {@code key} for {@code argument}; null when none handles it. */
        public Object query(Object key, Object argument) {
            BiFunction<Object, Object, Object> h = handlers.get(key);
            return h == null ? null : h.apply(key, argument);
        }
    }

    private static final Counter[] counters = new Counter[0];

    private final QueryBus bus = new QueryBus();
    private final List<Object> paintHooks = new CopyOnWriteArrayList<>();
    private SceneCanvas canvas;
    private ZoomPanel zoomPanel;
    private ViewMode viewMode;
    private Mode mode;
    private String title = "";
    private String objectName = "";
    private String description = "";
    private Color borderColor = Color.GRAY;
    private boolean pointerMode;
    private boolean perspective = true;
    private boolean muted;
    private boolean locked;
    private boolean autoFit;
    private int zoomX = 100;
    private int zoomY = 100;
    private Pick pick;

    public AudioDevice() {
        super(new BorderLayout());
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                pick = new Pick(new java.awt.geom.Point2D.Double(e.getX(), e.getY()));
            }
        });
    }

    /** The nodes shared by all views. */
    public static ObservableNode[] getNodes() {
        ObservableNode[] pool = Registry.getPool();
        return pool == null ? new ObservableNode[0] : pool;
    }

    /** The frame counters of the views. */
    public static Counter[] getCounters() {
        return counters.clone();
    }

    /** The display mode named by the text; the default one for an unknown name. */
    public static SiteDisplayMode parseMode(String name) {
        for (SiteDisplayMode m : SiteDisplayMode.values()) {
            if (m.name().equalsIgnoreCase(name == null ? "" : name.trim())) return m;
        }
        return SiteDisplayMode.DEFAULT;
    }

    public SceneCanvas getCanvas() { return canvas; }

    public AudioDevice getView() { return this; }

    /** The point last clicked in the view (null before any click). */
    public Pick getPick() { return pick; }

    public QueryBus getEventBus() { return bus; }

    public QueryBus getActionBus() { return bus; }

    /** Objects painted over the view (animations, tool overlays). */
    public List<Object> getPaintHooks() { return paintHooks; }

    /** The view mode set for the view, else the one its canvas gives (3D without a canvas). */
    public ViewMode getViewMode() { return viewMode != null ? viewMode : new ViewMode(canvas); }

    public void setViewMode(ViewMode viewMode) { this.viewMode = viewMode; }

    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { this.mode = mode; repaint(); }

    /** Applies the mode (e.g. a refresh) and repaints. */
    public void update(Mode mode) {
        this.mode = mode;
        revalidate();
        repaint();
    }

    public ZoomPanel getZoomPanel() { return zoomPanel; }

    public void setZoom(int x, int y) { zoomX = x; zoomY = y; autoFit = false; repaint(); }

    public void setAutoFit(boolean autoFit) { this.autoFit = autoFit; repaint(); }

    public boolean isAutoFit() { return autoFit; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getObjectName() { return objectName; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public Color getBorderColor() { return borderColor; }

    public boolean isPointerMode() { return pointerMode; }

    @Override
    public boolean isPerspective() { return perspective; }

    @Override
    public boolean isLocked() { return locked; }

    public void setLocked(boolean locked) { this.locked = locked; }

    public void setPerspective(boolean perspective) { this.perspective = perspective; }

    public void setMuted(boolean muted) { this.muted = muted; }
}
