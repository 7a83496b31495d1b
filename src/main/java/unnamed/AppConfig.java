package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jogamp.vecmath.Point3d;

import geometry.Direction3;
import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;

/**
 * The configuration of a project: its account data plus the folders and the geo-reference that
 * model coordinates are measured from. {@link ModelData} is the full project built on it.
 */
public class AppConfig extends Account {

    private static AppConfig current;

    private final ModelData.PathRegistry pathRegistry = new ModelData.PathRegistry();
    private Path configDirectory;
    private GeoPoint origin = new GeoPoint();
    private Model model;

    public AppConfig() {
    }

    public AppConfig(Path homePath) {
        super(homePath);
        this.configDirectory = homePath;
    }

    /** Sets up the default configuration (the user's working directory) unless one is current. */
    public static synchronized AppConfig initialize() {
        if (current == null) {
            current = new AppConfig(Paths.get(System.getProperty("user.dir")));
        }
        return current;
    }

    public static AppConfig getCurrent() {
        return current;
    }

    public static void setCurrent(AppConfig config) {
        current = config;
    }

    public Path getConfigDirectory() {
        return configDirectory;
    }

    public void setConfigDirectory(Path configDirectory) {
        this.configDirectory = configDirectory;
    }

    /** The configuration directory as a path string ("" when none is set). */
    public String getDirectory() {
        return getConfigDirectory() == null ? "" : getConfigDirectory().toString();
    }

    /** The project's settings (its stored values). */
    public java.util.Properties getSettings() {
        return values;
    }

    /** True when the project lets every profile in (no allow list). */
    public boolean allowsAll() {
        return Boolean.parseBoolean(values.getProperty("allowAll", "false"));
    }

    public ModelData.PathRegistry getPathRegistry() {
        return pathRegistry;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public Account getAccount() {
        return this;
    }

    /** Suffix that file names written for this project carry: "_" + the project id, plus ".xml" with {@code withExtension}. */
    public String getSuffix(boolean withExtension) {
        String id = getId();
        String s = id == null || id.isEmpty() ? "" : "_" + id;
        return withExtension ? s + ".xml" : s;
    }

    public GeoPoint getOrigin() {
        return origin;
    }

    public void setOrigin(GeoPoint origin) {
        this.origin = origin != null ? origin : new GeoPoint();
    }

    /** Model coordinates to geographic ones (adds the origin), or back with {@code toGeo} false. */
    public GeoPoint toGeoPoint(double x, double y, double z, boolean toGeo) {
        double sign = toGeo ? 1.0 : -1.0;
        GeoPoint o = getOrigin();
        return new GeoPoint(x + sign * o.x, y + sign * o.y, z + sign * o.z);
    }

    /** A direction is not moved by the origin: it is only copied into display axes. */
    public Vector3 toDisplayDirection(Direction3 direction, boolean normalize) {
        Vector3 v = new Vector3(direction.x, direction.y, direction.z);
        if (normalize && v.length() > 0) v.normalize();
        return v;
    }

    /** The model-to-geographic transform (a translation by the origin), or its inverse. */
    public Matrix4 getTransform(boolean toGeo) {
        Matrix4 m = Defaults.identity();
        double s = toGeo ? 1.0 : -1.0;
        GeoPoint o = getOrigin();
        m.setTranslation(new Point3d(s * o.x, s * o.y, s * o.z));
        return m;
    }

    /** The transform of a plane relative to the configuration, or the inverse. */
    public static Matrix4 getTransform(AppConfig config, Plane plane, boolean inverse) {
        Matrix4 m = config != null ? config.getTransform(true) : Defaults.identity();
        if (plane != null && plane.getTransform() != null) {
            m.mul(plane.getTransform());
        }
        if (inverse) m.invert();
        return m;
    }

    /** A model point in display coordinates: measured from the project origin (a direction when {@code point} is false). */
    public Point3 toDisplay(Point3d p, boolean point) {
        if (!point) return new Point3(p.x, p.y, p.z);
        GeoPoint g = toGeoPoint(p.x, p.y, p.z, false);
        return new Point3(g.x, g.y, g.z);
    }

    /** A geographic point in display (plane) coordinates. */
    public static GeoPoint toDisplay(GeoPoint point, AppConfig config, Plane plane) {
        Point3d p = new Point3d(point);
        getTransform(config, plane, true).transform(p);
        return new GeoPoint(p);
    }

    /** A display (plane) point back in geographic coordinates. */
    public static GeoPoint fromDisplay(GeoPoint point, Plane plane, AppConfig config) {
        Point3d p = new Point3d(point);
        getTransform(config, plane, false).transform(p);
        return new GeoPoint(p);
    }

    /** A point in the units of the given coordinate system, measured from the project origin. */
    public static Point3 convert(Point3 point, CoordinateSystem system, AppConfig config) {
        GeoPoint p = config != null ? config.toGeoPoint(point.x, point.y, point.z, false)
                : new GeoPoint(point.x, point.y, point.z);
        if (system == null) return new Point3(p.x, p.y, p.z);
        return new Point3(system.toUnits(p.x), system.toUnits(p.y), system.toUnits(p.z));
    }
}
