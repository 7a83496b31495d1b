package unnamed;

import java.util.HashMap;
import java.util.Map;

import geometry.Point32;
import geometry.Vector3;

/**
 * The editing session: the services it holds by type, the output location of each item, the selected
 * item and the conversion of points and vectors between the coordinate settings of two connections.
 */
public class ServiceContext {

    private static ServiceContext instance;

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Object, OutputLocation> locations = new HashMap<>();
    private final Map<Object, Map<Class<?>, Object>> objectServices = new HashMap<>();
    private final Map<Object, Bindle> parents = new HashMap<>();
    private final AppContext paths = new AppContext();
    private OutputLocation outputLocation;
    private OutputLocation lastLocation;
    private ImageItem selectedItem;
    private boolean active;
    private boolean grouped;

    public static synchronized ServiceContext getInstance() {
        if (instance == null) instance = new ServiceContext();
        return instance;
    }

    public static ServiceContext instance() { return getInstance(); }

    public static ServiceContext get() { return getInstance(); }

    /** Where views register to hear about changes of the session. */
    public static AppContext getDefault() { return getInstance().paths; }

    /** The folders of the session (settings, work and output directories). */
    public AppContext getPaths() { return paths; }

    // ---- services ---------------------------------------------------------------------------

    public <T> T get(Class<T> type) {
        Object s = services.get(type);
        return type.isInstance(s) ? type.cast(s) : null;
    }

    public void put(Class<?> type, Object service) { services.put(type, service); }

    /** The service of the given type kept for an object (e.g. the connection of a document). */
    public static <T> T get(Object owner, Class<T> type) {
        Map<Class<?>, Object> m = getInstance().objectServices.get(owner);
        Object s = m == null ? null : m.get(type);
        return type.isInstance(s) ? type.cast(s) : getInstance().get(type);
    }

    public static void put(Object owner, Class<?> type, Object service) {
        getInstance().objectServices.computeIfAbsent(owner, k -> new HashMap<>()).put(type, service);
    }

    /** Opens the launch kept for the connection: the {@link LaunchInfo} registered with the session, if any. */
    public static Object open(ConnectionConfig config, AppContext context, EntryStore store) {
        if (context != null && store != null) context.setEntryStore(store);
        LaunchInfo info = get(config, LaunchInfo.class);
        if (info != null) getInstance().put(LaunchInfo.class, info);
        return info;
    }

    /** True when the document may take an import with the given connection settings. */
    public static boolean accepts(DocumentRef parent, ConnectionConfig options) {
        return parent != null && options != null;
    }

    // ---- locations ----------------------------------------------------------------------------

    public OutputLocation getOutputLocation() { return outputLocation; }

    public void setOutputLocation(OutputLocation location) {
        this.lastLocation = this.outputLocation;
        this.outputLocation = location;
    }

    public OutputLocation getLastLocation() { return lastLocation != null ? lastLocation : outputLocation; }

    public static void setLocation(Object item, OutputLocation location) { getInstance().locations.put(item, location); }

    private static OutputLocation lookup(Object item) {
        OutputLocation l = getInstance().locations.get(item);
        return l != null ? l : getInstance().outputLocation;
    }

    public static OutputLocation findLocation(Item item) { return lookup(item); }

    public static OutputLocation locate(Item2 item) { return lookup(item); }

    public static OutputLocation outputFor(Item item) { return lookup(item); }

    public static OutputLocation locationOf(Assembly item) { return lookup(item); }

    // ---- selection, grouping ----------------------------------------------------------------------

    public boolean isActive(boolean strict) { return active || (!strict && selectedItem != null); }

    public void setActive(boolean active) { this.active = active; }

    /** The selected item; with {@code orFirst} false and none selected, null. */
    public ImageItem getSelectedItem(boolean orFirst) { return selectedItem; }

    public void setSelectedItem(ImageItem item) { this.selectedItem = item; }

    public static boolean isGrouped() { return getInstance().grouped; }

    public static void setGrouped(boolean grouped) { getInstance().grouped = grouped; }

    public static Bindle getParent(Object child) { return getInstance().parents.get(child); }

    public static void setParent(Object child, Bindle parent) { getInstance().parents.put(child, parent); }

    // ---- coordinate conversion between two connections --------------------------------------------

    public static Vector3 convertVector(Vector3 v, ConnectionConfig from, ConnectionConfig to) {
        if (v == null) return null;
        Vector3 world = from != null ? from.transformVector(v, true) : new Vector3(v);
        return to != null ? to.transformVector(world, false) : world;
    }

    public static Point32 convertPoint(Point32 p, ConnectionConfig from, ConnectionConfig to) {
        if (p == null) return null;
        Point32 world = from != null ? from.transformPoint(p, true) : new Point32(p);
        return to != null ? to.transformPoint(world, false) : world;
    }

    public static Vector3 toModel(Vector3 v, ConnectionConfig from, ConnectionConfig to) { return convertVector(v, from, to); }

    public static Point32 toModel(Point32 p, ConnectionConfig from, ConnectionConfig to) { return convertPoint(p, from, to); }

    /**
     * The shift between two connections as a one-point box: {@code box.difference(convertOptions(from, to))}
     * moves a box given in {@code from} coordinates into {@code to} coordinates (for frames that differ by a
     * translation).
     */
    public static Options convertOptions(ConnectionConfig from, ConnectionConfig to) {
        Point32 t = convertPoint(new Point32(0, 0, 0), from, to);
        Options shift = new Options();
        shift.setOffset(-t.x, -t.y, -t.z);
        return shift;
    }
}
