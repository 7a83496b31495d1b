package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running application's context: user settings (kept in a properties file in the user's settings
 * directory), the places the program reads and writes, the licence in force, the open project and the
 * objects registered to hear about changes.
 */
public class AppContext extends Defaults {

    /** A named step of the application state (e.g. the current run phase). */
    public static final class Stage {
        private String name;

        public Stage(String name) { this.name = name; }
        public Stage getCurrent() { return this; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /** Records of the projects known to the context, keyed by the object they belong to. */
    public static final class DocumentStore {
        private final List<DataRecord> documents = new ArrayList<>();

        public void add(DataRecord document) { if (document != null) documents.add(document); }

        /** The last document stored, or null; with {@code remove} it is taken out of the store. */
        public DataRecord getLatest(boolean remove) {
            if (documents.isEmpty()) return null;
            return remove ? documents.remove(documents.size() - 1) : documents.get(documents.size() - 1);
        }
    }

    private static AppContext instance;
    private static String language = Locale.getDefault().getLanguage();
    private static int iconSize = 32;
    private static final Map<Object, ProjectInfo> records = new HashMap<>();
    private static final DocumentStore documentStore = new DocumentStore();
    private static final Map<Object, OutputLocation> levels = new HashMap<>();
    private static final Map<Object, Object> services = new HashMap<>();
    private static ProcessingOptions settings;

    private final Properties props = new Properties();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Stage state = new Stage("idle");
    private Path homeDir = Paths.get(System.getProperty("user.home"), ".app");
    private Path outputPath;
    private OutputLocation currentLevel;
    private License2 license;
    private EntryStore entryStore;
    private AppConfig config;
    private Object selection;
    private boolean saved = true;
    private Class<?> owner;

    public AppContext() {
    }

    // ---- instances -------------------------------------------------------------------------

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    public static AppContext instance() { return getInstance(); }

    public static AppContext current() { return getInstance(); }

    public static AppContext getSession() { return getInstance(); }

    /** A new context with the user's saved settings loaded. */
    public static AppContext create() {
        AppContext ctx = new AppContext();
        ctx.load();
        if (instance == null) instance = ctx;
        return ctx;
    }

    /** Ties the context to the class of the program that runs it. */
    public void init(Class<?> ownerClass) {
        this.owner = ownerClass;
        load();
    }

    public void initialize(Class<?> ownerClass) { init(ownerClass); }

    // ---- settings file ----------------------------------------------------------------------

    public Path getSettingsDir() { return homeDir.resolve("settings"); }

    private Path settingsFile() { return getSettingsDir().resolve("settings.properties"); }

    /** Reads the saved settings, if any. */
    public void load() {
        Path file = settingsFile();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Log.logger.error("Cannot read settings " + file, e);
            }
        }
    }

    /** Writes the settings to the user's settings file. */
    public void save() {
        Path file = settingsFile();
        try {
            Files.createDirectories(file.getParent());
            store(file);
            saved = true;
        } catch (IOException e) {
            Log.logger.error("Cannot write settings " + file, e);
        }
    }

    /** Writes the settings into the given output location as well. */
    public void writeTo(OutputLocation location) {
        Path dir = resolveLocation(location, true);
        if (dir == null) return;
        try {
            store(dir.resolve("settings.properties"));
        } catch (IOException e) {
            Log.logger.error("Cannot write settings to " + dir, e);
        }
    }

    private void store(Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            props.store(out, null);
        }
    }

    private String get(String key, String def) { return props.getProperty(key, def); }

    private void set(String key, String value) {
        if (value == null) props.remove(key); else props.setProperty(key, value);
        saved = false;
    }

    private Path path(String key, Path def) {
        String v = props.getProperty(key);
        return v == null || v.isEmpty() ? def : Paths.get(v);
    }

    private boolean flag(String key) { return Boolean.parseBoolean(props.getProperty(key)); }

    // ---- language, theme, icons ---------------------------------------------------------------

    public static String getLanguage() { return language; }

    public static void setLanguage(String lang) {
        if (lang != null && !lang.isEmpty()) {
            language = lang;
            Locale.setDefault(new Locale(lang));
            if (instance != null) instance.set("language", lang);
        }
    }

    public static int getIconSize() { return iconSize; }

    public static void setIconSize(int size) { iconSize = size; }

    public String getTheme() { return get("theme", ""); }

    public void setTheme(String theme) { set("theme", theme); }

    // ---- folders ---------------------------------------------------------------------------------

    public Path getHomeDir() { return homeDir; }

    /** Moves the context's home to {@code dir}/{@code name}. */
    public void setLocation(Path dir, String name) {
        if (dir != null) homeDir = name == null || name.isEmpty() ? dir : dir.resolve(name);
    }

    /** Creates the folders the program writes to. */
    public void prepare() {
        for (Path p : new Path[] { getSettingsDir(), getWorkDir(), getOutputDir() }) {
            AppPaths.ensureDirectory(p);
        }
    }

    public Path getWorkDir() { return path("workDir", homeDir.resolve("work")); }

    public Path getOutputDir() { return outputPath != null ? outputPath : path("outputDir", homeDir.resolve("output")); }

    public void setOutputPath(Path output) { this.outputPath = output; }

    public String getBasePath() { return homeDir.toString(); }

    public String getRoot() { return homeDir.toAbsolutePath().getRoot() == null ? "" : homeDir.toAbsolutePath().getRoot().toString(); }

    public String getRootDir() { return get("rootDir", System.getProperty("user.dir")); }

    public String getInstallPath() { return get("installPath", getRootDir()); }

    public Path getProjectDir() { return path("projectDir", null); }

    public Path getProjectPath(boolean create) {
        Path p = getProjectDir();
        return p != null && create ? getProjectPathOf(p) : p;
    }

    public static boolean projectExists(Path projectPath) {
        return projectPath != null && Files.isDirectory(projectPath);
    }

    public Path getSourceDirectory() { return path("sourceDir", homeDir.resolve("sources")); }

    public Path getDestinationPath() { return path("destination", getOutputDir()); }

    public Path getFilePath() { return path("file", homeDir.resolve(getProjectName() + ".xml")); }

    public String getFileName() { return getFilePath().getFileName().toString(); }

    public Path getSourcePath(Account account, boolean create) {
        Path p = account != null && account.getHomePath() != null ? account.getHomePath() : getSourceDirectory();
        return create ? getProjectPathOf(p) : p;
    }

    private static Path getProjectPathOf(Path p) {
        AppPaths.ensureDirectory(p);
        return p;
    }

    public Path resolveLocation(OutputLocation location, boolean create) {
        Path p = location == null ? getOutputDir() : getWorkspacePath(location, create);
        return create ? getProjectPathOf(p) : p;
    }

    public Path getWorkspacePath(OutputLocation location, boolean create) {
        Path p = location == null || location.getPath() == null ? getWorkDir() : Paths.get(location.getPath().toString());
        return create ? getProjectPathOf(p) : p;
    }

    public String getDataPath(OutputLocation location) { return get("dataPath", getWorkspacePath(location, false).resolve("data").toString()); }

    public void setDataPath(String path) { set("dataPath", path); }

    public boolean isDataPathEnabled() { return flag("dataPathEnabled"); }

    public void setDataPathEnabled(String enabled) { set("dataPathEnabled", enabled); }

    public Path getCachePath(OutputLocation location) { return path("cachePath", getWorkspacePath(location, false).resolve("cache")); }

    public void setCachePath(String path) { set("cachePath", path); }

    public String getCacheLocation() { return getCachePath(null).toString(); }

    public boolean isCachePathLocked() { return flag("cachePathLocked"); }

    public Path getSharedDir() { return path("sharedDir", homeDir.resolve("shared")); }

    public void setSharedDir(String dir) { set("sharedDir", dir); }

    public boolean isSharedDirLocked() { return flag("sharedDirLocked"); }

    public Path getBackupDir() { return path("backupDir", homeDir.resolve("backup")); }

    public void setBackupDir(String dir) { set("backupDir", dir); }

    public boolean isBackupDirLocked() { return flag("backupDirLocked"); }

    public boolean isSharingEnabled() { return flag("sharing"); }

    public void setSharingEnabled(String enabled) { set("sharing", enabled); }

    public String getSharingName() { return get("sharingName", getUserName()); }

    public void setSharingName(String name) { set("sharingName", name); }

    public boolean isSharingNameLocked() { return flag("sharingNameLocked"); }

    public Path getLogPath(LaunchInfo info, boolean create) {
        Path dir = homeDir.resolve("logs");
        if (create) getProjectPathOf(dir);
        return dir.resolve((info == null ? getName() : sanitize(String.valueOf(info))) + ".log");
    }

    public Path getTargetFile(LaunchInfo info, boolean create) {
        Path dir = getOutputDir();
        if (create) getProjectPathOf(dir);
        return dir.resolve(sanitize(info == null ? getName() : String.valueOf(info)) + extensionFor(info));
    }

    public String getExportPath(LaunchInfo info) { return getOutputDir().resolve("export").toString(); }

    public Object folderFor(LaunchInfo info, boolean create) {
        Path dir = getWorkDir().resolve(sanitize(String.valueOf(info)));
        return create ? getProjectPathOf(dir) : dir;
    }

    public String extensionFor(LaunchInfo info) { return get("extension", ".xml"); }

    public String descriptionFor(LaunchInfo info) { return info == null ? "" : String.valueOf(info); }

    /** A name made safe for use as a file name. */
    public static String sanitize(String name) {
        return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    // ---- user, licence, project -------------------------------------------------------------------

    public String getUserName() { return get("user", System.getProperty("user.name")); }

    public String getProfileName() { return get("profile", getUserName()); }

    public String getName() { return get("name", owner == null ? "app" : owner.getSimpleName()); }

    public String getLabel() { return get("label", getName()); }

    public String getTitle() { return get("title", getName()); }

    public String getMessage() { return get("message", ""); }

    public String getProjectName() { return get("project", getName()); }

    public String getDefaultKey() { return sanitize(getProjectName()); }

    public AppContext getWorkspace() { return this; }

    public String getVersion() { return get("version", BuildInfo.getVersionInfo()); }

    public String getRevision() { return get("revision", ""); }

    public boolean isVerbose() { return flag("verbose"); }

    public boolean isInteractive() { return !java.awt.GraphicsEnvironment.isHeadless() && !flag("batch"); }

    public boolean isExportAllowed() { return license != null && !flag("exportDenied"); }

    public boolean hasAccess(boolean admin) { return admin ? flag("admin") : license != null; }

    public boolean isAuthenticationRequested() { return flag("authenticate"); }

    public License2 getLicense() { return license; }

    public License2 getLicenseStatus() { return license; }

    public void setLicense(License2 license) { this.license = license; }

    public String getEdition() { return get("edition", ""); }

    public String getCustomer() { return get("customer", ""); }

    public String getLicenseType() { return get("licenseType", ""); }

    public String getLicenseEdition() { return get("licenseEdition", getEdition()); }

    public Path getLicenseDirectory() { return path("licenseDir", homeDir.resolve("license")); }

    public String getLicenseFilePrefix() { return get("licensePrefix", getName()); }

    public Stage getState() { return state; }

    public boolean isEnabled(Account account) { return account != null && !account.isProtected(); }

    public String getAlias(Account account) { return account == null ? null : account.getName(); }

    public AppConfig getConfig() { return config; }

    public void setConfig(AppConfig config) { this.config = config; }

    public Object getSelection() { return selection; }

    public void setSelection(Object selection) { this.selection = selection; }

    public static ProcessingOptions getSettings() { return settings; }

    public static void setSettings(ProcessingOptions s) { settings = s; }

    /** The configuration of the project an entity belongs to. */
    public static AppConfig configFor(Object entity) {
        Object s = services.get(entity);
        if (s instanceof AppConfig) return (AppConfig) s;
        return getInstance().getConfig();
    }

    /** A service of the given type registered for an object (or globally, for null). */
    public static <T> T getService(Object owner, Class<T> type) {
        Object s = services.get(owner);
        if (type.isInstance(s)) return type.cast(s);
        Object g = services.get(type);
        return type.isInstance(g) ? type.cast(g) : null;
    }

    /** The global service of the given type (see {@link #getService(Object, Class)}). */
    public <T> T getService(Class<T> type) { return getService(type, type); }

    /** Opens the project of the model data for the session: reads its account from the project folder. */
    public static Account openAccount(ModelData project, AppSession session, ProfileStore store) {
        if (project == null) return null;
        Account account = Account.load(project.getBaseDir(), false);
        if (account instanceof AppConfig) getInstance().setConfig((AppConfig) account);
        return account;
    }

    public static boolean hasRecords() { return !records.isEmpty(); }

    public static ProjectInfo getRecord(Object key) { return records.get(key); }

    public static DocumentStore getDocumentStore() { return documentStore; }

    // ---- output levels --------------------------------------------------------------------------------

    public static boolean hasMultipleLevels() { return new java.util.HashSet<>(levels.values()).size() > 1; }

    public static OutputLocation findLevel(Object node) { return levels.get(node); }

    /** True when the node is stored in the given level. */
    public static boolean containsNode(OutputLocation level, Object node) {
        return level != null && node != null && level.equals(levels.get(node));
    }

    public OutputLocation getCurrentLevel() { return currentLevel; }

    // ---- nodes kept in XML pages --------------------------------------------------------------

    /** The image catalog named by the "node" and "base" attributes of the element; null when it has none. */
    public ImageCatalog readNode(org.w3c.dom.Element element) {
        String name = element.getAttribute("node");
        if (name == null || name.isEmpty()) return null;
        String base = element.getAttribute("base");
        return new ImageCatalog(name, base == null || base.isEmpty() ? null : Paths.get(base), null);
    }

    /** Writes the catalog's name and folder as attributes of the element (removes them for null). */
    public void writeNode(org.w3c.dom.Element element, ImageCatalog node) {
        if (node == null) {
            element.removeAttribute("node");
            element.removeAttribute("base");
            return;
        }
        element.setAttribute("node", node.getName());
        if (node.getBaseDirectory() != null) element.setAttribute("base", node.getBaseDirectory().toString());
    }

    // ---- values, listeners, run state ----------------------------------------------------------------

    public void setValue(String key, Object value) { values.put(key, value); }

    public Object getValue(String key) { return values.get(key); }

    public void register(Object listener) { if (!listeners.contains(listener)) listeners.add(listener); }

    public void unregister(Object listener) { listeners.remove(listener); }

    public void addObserver(Object observer) { register(observer); }

    public List<Object> getListeners() { return listeners; }

    /** Tells every registered {@link EventObserver} (e.g. a moment of the clock). */
    public void notifyObservers(java.util.function.Consumer<EventObserver> call) {
        for (Object l : listeners) if (l instanceof EventObserver) call.accept((EventObserver) l);
    }

    public void setEntryStore(EntryStore store) { this.entryStore = store; }

    public boolean isSaved() { return saved; }

    /** Writes pending setting changes. */
    public void flushChanges() { if (!saved) save(); }

    /** Makes the current state the saved one. */
    public void commit() {
        flushChanges();
        state.setName("committed");
    }

    /** Ends the run: saves and forgets the listeners. */
    public void finish() {
        flushChanges();
        listeners.clear();
        state.setName("finished");
    }
}
