package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the coordinate planes known to the program: the world plane (the default owner), the registered
 * planes, the plane in use and the projection used to turn map coordinates into geographic points.
 */
public class ColorRegistry {

    /** Where the registry stores its files. */
    public static class Settings {
        private Path rootPath = Paths.get(System.getProperty("user.home"));

        public Path getRootPath() {
            return rootPath;
        }

        public void setRootPath(Path rootPath) {
            this.rootPath = rootPath;
        }
    }

    private static final ColorRegistry INSTANCE = new ColorRegistry();

    private final Plane world = new Plane("WORLD", null, null);
    private final List<Plane> planes = new ArrayList<>();
    private final Settings settings = new Settings();
    private Plane currentPlane = world;
    private Account projection;

    public static ColorRegistry getInstance() {
        return INSTANCE;
    }

    public static ColorRegistry instance() {
        return INSTANCE;
    }

    /** All registered planes, the world plane first when asked for. */
    public static Plane[] getPlanes(boolean withWorld) {
        List<Plane> result = new ArrayList<>();
        if (withWorld) result.add(INSTANCE.world);
        synchronized (INSTANCE.planes) {
            result.addAll(INSTANCE.planes);
        }
        return result.toArray(new Plane[0]);
    }

    /** The plane positions are referred to: the active variant of the current plane. */
    public static Plane getReference() {
        return INSTANCE.getCurrentPlane().getActivePlane();
    }

    public void register(Plane plane) {
        synchronized (planes) {
            if (!planes.contains(plane)) planes.add(plane);
        }
    }

    public Plane getCurrentPlane() {
        return currentPlane;
    }

    public void setCurrentPlane(Plane plane) {
        this.currentPlane = plane == null ? world : plane;
    }

    public Plane getDefaultOwner() {
        return world;
    }

    public Account getProjection() {
        return projection;
    }

    public void setProjection(Account projection) {
        this.projection = projection;
    }

    public Settings getSettings() {
        return settings;
    }
}
