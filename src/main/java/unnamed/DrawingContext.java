package unnamed;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * The drawing context of the open document: its connection settings, the document and the active item,
 * the output location, the bounds of the view, the unit converter and the marker and highlight styles.
 */
public class DrawingContext extends ConnectionConfig {

    private static DrawingContext instance;
    private static final AppContext registry = new AppContext();

    private Item activeItem;
    private OutputLocation outputLocation;
    private Bounds bounds = new Bounds();
    private UnitConverter unitConverter;
    private Object workspace;
    private Assembly assembly;
    private float markerSize = 6f;
    private Stroke highlightStroke = new BasicStroke(3f);

    public static synchronized DrawingContext getInstance() {
        if (instance == null) instance = new DrawingContext();
        return instance;
    }

    public static DrawingContext current() { return getInstance(); }

    /** Where views register to hear about document changes. */
    public static AppContext getRegistry() { return registry; }

    public static ConnectionConfig getConnectionConfig() { return getInstance(); }

    public static Object currentWorkspace() { return getInstance().workspace; }

    public static Item getActiveItem() { return getInstance().activeItem; }

    public static OutputLocation getOutputLocation() { return getInstance().outputLocation; }

    /** The assembly of the document; with {@code create} an empty one is made when there is none. */
    public static Assembly getAssembly(boolean create) {
        DrawingContext c = getInstance();
        if (c.assembly == null && create) c.assembly = new Assembly();
        return c.assembly;
    }

    public void setWorkspace(Object workspace) { this.workspace = workspace; }

    public void select(Item item) { this.activeItem = item; }

    public void setOutputLocation(OutputLocation location) { this.outputLocation = location; }

    public Bounds getBounds() { return bounds; }

    public void setBounds(Bounds bounds) { this.bounds = bounds; }

    public UnitConverter getUnitConverter() { return unitConverter; }

    public float getMarkerSize() { return markerSize; }

    public Stroke getHighlightStroke() { return highlightStroke; }
}
