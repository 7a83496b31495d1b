package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import geometry.GeoPoint;

/**
 * A user project (profile) kept in a directory: its owner, licence and location data,
 * stored as a properties file in that directory.
 */
public class Account {

    /** Id of the project record in a model file. */
    public static final String ID = "account";
    /** Default record id used when a project file is upgraded. */
    public static final String DEFAULT = "default";
    /** Name of the file the project data is kept in, inside the project directory. */
    public static final String FILE_NAME = "project.properties";

    /** The group (team) an account belongs to. */
    public static final class Membership {
        private final int index;
        private final String name;

        public Membership(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() { return index; }
        public String getName() { return name; }
        @Override public String toString() { return name; }
    }

    protected final Properties values = new Properties();
    protected Path homePath;
    private ProjectSecurity security;
    private Date date;

    public Account() {
    }

    public Account(Path homePath) {
        this.homePath = homePath;
    }

    /**
     * Reads the project kept in the given directory (or project file).
     * @param createIfMissing create an empty project there when none exists yet
     * @return the project, or null when there is none and none may be created
     */
    public static Account load(Path path, boolean createIfMissing) {
        if (path == null) return null;
        boolean isFile = Files.isRegularFile(path);
        Path dir = isFile ? path.toAbsolutePath().getParent() : path;
        Path file = isFile ? path : dir.resolve(FILE_NAME);
        if (!Files.exists(file) && !createIfMissing) {
            return null;
        }
        AppConfig account = new AppConfig(dir);
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                account.values.load(in);
            } catch (IOException e) {
                Log.logger.error("Cannot read project " + file, e);
                return null;
            }
        } else {
            account.values.setProperty("name", dir.getFileName() == null ? "" : dir.getFileName().toString());
            if (!account.persist()) return null;
        }
        return account;
    }

    /** Writes the project data to its directory. */
    public boolean persist() {
        if (homePath == null) return false;
        try {
            Files.createDirectories(homePath);
            try (OutputStream out = Files.newOutputStream(homePath.resolve(FILE_NAME))) {
                values.store(out, null);
            }
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write project " + homePath, e);
            return false;
        }
    }

    protected String get(String key) {
        return values.getProperty(key);
    }

    protected void set(String key, String value) {
        if (value == null) values.remove(key); else values.setProperty(key, value);
    }

    public String getId() { return get("id"); }
    public String getName() { String n = get("name"); return n != null ? n : getFolderName(); }
    public String getTitle() { String t = get("title"); return t != null ? t : getName(); }
    /** The workspace the project belongs to (setting "workspace"; else the project's name). */
    public String getWorkspaceName() { String w = get("workspace"); return w != null ? w : getName(); }
    public String getUserName() { return get("user"); }
    /**
     * The owner of the project: its name (setting "owner"; else the user name) and its id
     * (setting "ownerId"; -1 when the project data holds none). The data holds no owner number or kind (-1).
     */
    public OutputLocation.Ref getOwner() {
        String name = get("owner");
        if (name == null) name = getUserName();
        int id = -1;
        try { id = Integer.parseInt(values.getProperty("ownerId", "-1").trim()); } catch (NumberFormatException e) { }
        return new OutputLocation.Ref(id, -1, -1, name);
    }
    public String getEmail() { return get("email"); }
    public String getToken() { return get("token"); }
    public String getRegion() { return get("region"); }
    public String getPlan() { return get("plan"); }
    public String getLocale() { return get("locale"); }
    public String getTimezone() { return get("timezone"); }
    public String getStatus() { return get("status"); }
    public String getRole() { return get("role"); }
    public String getHost() { return get("host"); }
    public String getProjectId() { return get("projectId"); }
    public String getEntityCode() { return get("entityCode"); }
    public String getLicenseKey() { return get("licenseKey"); }

    /** Tooltip text: the owner and the place of the project. */
    public String getTooltip() {
        String owner = getOwner().getName();
        return (owner == null ? "" : owner + " - ") + (homePath == null ? "" : homePath.toString());
    }

    /** Label of the project; with the folder when {@code qualified}. */
    public String getLabel(boolean qualified) {
        String name = getName();
        return qualified && homePath != null ? name + " (" + homePath + ")" : name;
    }

    public String getFolderName() {
        return homePath == null || homePath.getFileName() == null ? "" : homePath.getFileName().toString();
    }

    public Path getHomePath() { return homePath; }

    public Path getResourceDir() { return homePath == null ? null : homePath.resolve("resources"); }

    public Path getLicenseDirectory() { return homePath == null ? null : homePath.resolve("license"); }

    public boolean isLicenseRequired() { return Boolean.parseBoolean(values.getProperty("licenseRequired", "true")); }

    public boolean isProtected() { return Boolean.parseBoolean(get("protected")); }

    public boolean isReadProtected() { return Boolean.parseBoolean(get("readProtected")); }

    public Membership getGroup() {
        String g = get("group");
        int index = 0;
        try { index = Integer.parseInt(values.getProperty("groupIndex", "0")); } catch (NumberFormatException e) { }
        return new Membership(index, g == null ? "" : g);
    }

    /** The security settings of the project, read from the security file of its configuration; null when that fails. */
    public ProjectSecurity getSecurity() {
        if (security == null && this instanceof AppConfig) {
            ProjectSecurity read = new ProjectSecurity((AppConfig) this);
            if (read.isAvailable(false)) security = read;
        }
        return security;
    }

    public Date getDate() { return date; }

    public void setDate(Date date) {
        this.date = date;
        if (date != null) set("date", String.valueOf(date.getTime()));
    }

    /** The project origin (x, y, z in properties "originX/Y/Z"). */
    protected double origin(String axis) {
        try { return Double.parseDouble(values.getProperty("origin" + axis, "0")); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Maps a point of the model to the project's coordinates: it is moved by the project origin,
     * or back to the model when {@code toProject} is false.
     */
    public GeoPoint project(double x, double y, double z, boolean toProject) {
        double s = toProject ? -1 : 1;
        return new GeoPoint(x + s * origin("X"), y + s * origin("Y"), z + s * origin("Z"));
    }

    /** The inverse of {@link #project}: a project point back in the model. */
    public GeoPoint unproject(double x, double y, double z, boolean fromProject) {
        return project(x, y, z, !fromProject);
    }

    @Override
    public String toString() { return getLabel(false); }
}
