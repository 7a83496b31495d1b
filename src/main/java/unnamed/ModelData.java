package unnamed;

import geometry.GeoPoint;
import geometry.Matrix4;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jogamp.vecmath.Tuple3d;

/**
 * The data of an open project: its file and folders, its settings, the model tree and the geo-reference (the
 * geographic origin that model coordinates are measured from).
 */
public class ModelData extends AppConfig {

    /** Registers files of the project with the folder they were taken from. */
    public static class PathRegistry {
        private final Map<Path, Path> paths = new LinkedHashMap<>();

        public void register(Path file, Path folder) {
            paths.put(file, folder);
        }

        /** Registers a file with the folder given by its path text (none for null). */
        public void register(Path file, String folder) {
            register(file, folder == null ? null : java.nio.file.Paths.get(folder));
        }

        public Path getFolder(Path file) {
            return paths.get(file);
        }

        public Map<Path, Path> getPaths() {
            return paths;
        }
    }

    /** The object tree of the project. */
    public static class Structure {
        private JointObject rootObject;

        public JointObject getRootObject() {
            return rootObject;
        }
    }

    /** Where the project's objects are stored: adding one files it under a folder and gives its own folder. */
    public interface Repository {
        /** The repository's name (the about box shows it). */
        String getName();

        Folder add(Object entity, Folder parent, boolean notify);

        /**
         * @param index position among the parent's children, -1 for the end
         * @param listener told when the object is stored, may be null
         */
        Folder add(Object entity, Folder parent, AddOptions options, boolean notify, int index, Object listener);
    }

    private final Path path;
    private final Path baseDir;
    private Path outputDir;
    private Path configDirectory;
    private final Properties settings = new Properties();
    private final List<Path> directories = new ArrayList<>();
    private final PathRegistry pathRegistry = new PathRegistry();
    private final Structure structure = new Structure();
    private Model model;
    private Plane plane;
    private GeoPoint origin = new GeoPoint();
    private boolean allowsAll;
    private Repository repository;

    public ModelData(Path path) {
        this.path = path;
        this.baseDir = path.toAbsolutePath().getParent();
        this.outputDir = baseDir;
        this.configDirectory = baseDir;
        this.directories.add(baseDir);
        this.model = new Model(structure.getRootObject(), null);
    }

    public Path getPath() {
        return path;
    }

    public String getFileName() {
        return path.getFileName().toString();
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public Path getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(Path outputDir) {
        this.outputDir = outputDir;
    }

    public Path getConfigDirectory() {
        return configDirectory;
    }

    public void setConfigDirectory(Path configDirectory) {
        this.configDirectory = configDirectory;
    }

    public boolean allowsAll() {
        return allowsAll;
    }

    public PathRegistry getPathRegistry() {
        return pathRegistry;
    }

    public Properties getSettings() {
        return settings;
    }

    public List<Path> getDirectories() {
        return directories;
    }

    public Structure getStructure() {
        return structure;
    }

    public Model getModel() {
        return model;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public Plane getPlane() {
        return plane;
    }

    private ModelScene scene;

    /** The render scene of the model (its point geometry); null until the model's points are loaded. */
    public ModelScene getScene() {
        return scene;
    }

    public void setScene(ModelScene scene) {
        this.scene = scene;
    }

    /** The repository the project's objects are stored in (set by the loader). */
    public Repository getRepository() {
        return repository;
    }

    /** The geographic position of the model origin. */
    public GeoPoint getOrigin() {
        return origin;
    }

    public void setOrigin(GeoPoint origin) {
        this.origin = origin != null ? origin : new GeoPoint();
    }

    /**
     * Converts model coordinates to geographic ones (adds the origin) or, with {@code toGeo} false, geographic
     * coordinates to model ones.
     */
    public GeoPoint toGeoPoint(double x, double y, double z, boolean toGeo) {
        double sign = toGeo ? 1.0 : -1.0;
        return new GeoPoint(x + sign * origin.x, y + sign * origin.y, z + sign * origin.z);
    }

    /** Model coordinates to geographic ones, in the units of {@code system} (metres when null). */
    public GeoPoint toGeoPoint(double x, double y, double z, CoordinateSystem system) {
        GeoPoint p = toGeoPoint(x, y, z, true);
        if (system == null) {
            return p;
        }
        return new GeoPoint(system.toUnits(p.x), system.toUnits(p.y), system.toUnits(p.z));
    }

    public GeoPoint toPoint(double x, double y, double z, boolean toGeo) {
        return toGeoPoint(x, y, z, toGeo);
    }

    /** The offset of a model position from the origin, in geographic axes. */
    public GeoPoint toOffset(Tuple3d position, boolean toGeo) {
        if (position == null) {
            return toGeoPoint(0, 0, 0, toGeo);
        }
        return toGeoPoint(position.x, position.y, position.z, toGeo);
    }

    /** The translation from model to geographic coordinates (or back, with {@code toGeo} false). */
    public static Matrix4 toMatrix(ModelData data, boolean toGeo) {
        Matrix4 matrix = new Matrix4();
        matrix.setIdentity();
        if (data != null) {
            double sign = toGeo ? 1.0 : -1.0;
            matrix.m03 = sign * data.origin.x;
            matrix.m13 = sign * data.origin.y;
            matrix.m23 = sign * data.origin.z;
        }
        return matrix;
    }

    /**
     * Reads an object of the given type from a project file written by {@link #save}; the file starts with the
     * name of the type it was saved as. Returns null when the file is missing, of another type or unreadable.
     */
    public static <T> T load(Path file, Class<T> type, Object id) {
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        try (InputStream in = Files.newInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
            Object tag = objects.readObject();
            if (!type.getName().equals(tag)) {
                Log.logger.warn("file " + file + " holds " + tag + ", not " + type.getName() + " " + id);
                return null;
            }
            Object value = objects.readObject();
            return type.isInstance(value) ? type.cast(value) : null;
        } catch (IOException | ClassNotFoundException e) {
            Log.logger.warn("cannot read " + id + " from " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes an object under the name of its type, to be read back by {@link #load}. */
    public static <T> void save(Path file, Class<T> type, T value) throws IOException {
        try (OutputStream out = Files.newOutputStream(file); ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(type.getName());
            objects.writeObject(value);
        }
    }

    /**
     * Brings the project at the given path (its folder or project file) to the current format: the project is read
     * and written back to its project file, with {@code id} as its record id when it has none yet (like the id that
     * {@link #load} is given). Returns whether the file was rewritten; false when there is no such project.
     */
    public static <T extends Account> boolean upgrade(Path file, Class<T> type, String id) {
        Account project = Account.load(file, false);
        if (!type.isInstance(project)) {
            Log.logger.warn("no project of type " + type.getSimpleName() + " to upgrade at " + file);
            return false;
        }
        if (project.getId() == null) {
            project.set("id", id);
        }
        return project.persist();
    }
}
