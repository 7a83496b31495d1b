package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.ToolTipManager;

/**
 * The user's session of the desktop program: the user and profile, the folders of projects, profiles,
 * output and configuration, the language and theme, the licence in force and the session attributes.
 * Settings are kept in a properties file in the user's configuration directory.
 */
public class AppSession {

    /** Switches the tooltips of the whole program on or off. */
    public static final class Tooltips {
        public void setEnabled(boolean enabled) {
            ToolTipManager.sharedInstance().setEnabled(enabled);
            getInstance().set("tooltips", String.valueOf(enabled));
        }
    }

    private static AppSession instance;
    private static final Tooltips tooltips = new Tooltips();
    private static ColorModel colorModel;
    private static ColorModel unitSystem;

    private final Properties props = new Properties();
    private final Map<String, Object> attributes = new HashMap<>();
    private Path userHome = Paths.get(System.getProperty("user.home"));
    private Path outputPath;
    private Path diagnosticFile;
    private License2 license;
    private ProfileStore profileStore;
    private Account config;
    private Account defaultConfig;
    private ModelData profile;
    private String projectName;
    private String option;
    private boolean setupComplete;
    private Class<?> mainClass;
    private Path projectRoot;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
            instance.loadSettings();
        }
        return instance;
    }

    // ---- static helpers -------------------------------------------------------------------------

    /** A name made safe for use as a file name. */
    public static String sanitize(String name) {
        return AppContext.sanitize(name);
    }

    /** The language the user chose (kept by {@link PathResolver}), else that of the system. */
    public static String getLocaleName() {
        String lang = PathResolver.getLanguage();
        return lang.isEmpty() ? Locale.getDefault().getLanguage() : lang;
    }

    public static void setLanguage(String lang) {
        if (lang == null || lang.isEmpty()) return;
        PathResolver.setLanguage(lang);
        Locale.setDefault(new Locale(lang));
    }

    /** The tooltip switch. */
    public static Tooltips getTooltips() { return tooltips; }

    /** Applies the configuration to the session (it becomes the default and is used when none is set). */
    public static void applyDefaultConfig(AppConfig config) {
        getInstance().setDefaultConfig(config);
        getInstance().applyDefaults();
    }

    /** Whether another running start has the project open: its lock file names it (see {@link #markProjectOpen}). */
    public static boolean isProjectOpen(String key) {
        File own = AppLauncher.lockFile;
        File[] locks = key == null || own == null ? null : own.getAbsoluteFile().getParentFile().listFiles(
                (dir, name) -> name.endsWith(AppLauncher.fileType.getExtension()) && !name.equals(own.getName()));
        for (File lock : locks == null ? new File[0] : locks) {
            try {
                if (key.equals(Files.readString(lock.toPath()).trim())) return true;
            } catch (IOException e) {
                Log.logger.debug("Cannot read " + lock + ": " + e.getMessage());
            }
        }
        return false;
    }

    public static ColorModel getColorModel() { return colorModel; }

    public static ColorModel getUnitSystem() { return unitSystem; }

    public static void setUnitSystem(ColorModel system) { unitSystem = system; }

    // ---- settings file ----------------------------------------------------------------------------

    public Path getConfigDir() { return userHome.resolve(".app"); }

    private Path settingsFile() { return getConfigDir().resolve("session.properties"); }

    public void loadSettings() {
        Path f = settingsFile();
        if (!Files.isRegularFile(f)) return;
        try (InputStream in = Files.newInputStream(f)) {
            props.load(in);
        } catch (IOException e) {
            Log.logger.error("Cannot read " + f, e);
        }
    }

    public void saveSettings() {
        Path f = settingsFile();
        try {
            Files.createDirectories(f.getParent());
            try (OutputStream out = Files.newOutputStream(f)) {
                props.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write " + f, e);
        }
    }

    private String get(String key, String def) { return props.getProperty(key, def); }

    private void set(String key, String value) {
        if (value == null) props.remove(key); else props.setProperty(key, value);
    }

    private boolean flag(String key) { return Boolean.parseBoolean(props.getProperty(key)); }

    /** A setting of the session file (e.g. the licence server), or null when it is not set. */
    public String getSetting(String key) {
        String v = props.getProperty(key);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** Copies the program's resource {@code name} (a file or folder on the class path, e.g. in its jar) into the folder {@code folder}. */
    public void copyResource(Path folder, String name) {
        URL url = folder == null || name == null ? null : AppSession.class.getClassLoader().getResource(name);
        if (url == null) return;
        Path target = folder.resolve(name);
        try {
            URI uri = url.toURI();
            if (!"jar".equals(uri.getScheme())) {
                copyTree(Paths.get(uri), target);
                return;
            }
            try (FileSystem jar = FileSystems.newFileSystem(uri, Map.of())) {
                copyTree(jar.getPath(name), target);
            }
        } catch (IOException | URISyntaxException e) {
            Log.logger.error("Cannot copy " + url + " to " + target, e);
        }
    }

    private static void copyTree(Path source, Path target) throws IOException {
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path dest = target.resolve(source.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else {
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---- user, profile ----------------------------------------------------------------------------

    public String getUserName() { return get("user", System.getProperty("user.name")); }

    public String getUserHome() { return userHome.toString(); }

    public String getProfileName() { return get("profile", getUserName()); }

    public ModelData getProfile() { return profile; }

    public void setProfile(ModelData profile) { this.profile = profile; }

    public String getApplicationName() { return get("application", "app"); }

    public String getVersion() { return BuildInfo.getVersionInfo(); }

    public boolean isDemo() { return license == null; }

    /** True when a licence is in force (not the demo). */
    public boolean isFullVersion() { return !isDemo(); }

    /** Turns the session option "option" on or off. */
    public void toggleOption() {
        set("optionEnabled", String.valueOf(!flag("optionEnabled")));
        saveSettings();
    }

    public License2 getLicense() { return license; }

    public License2 getLicenseManager() { return license; }

    public void setLicense(License2 license) { this.license = license; }

    public boolean showsLicenseDialog() { return license == null && !flag("noLicenseDialog"); }

    public String getLanguage() { return getLocaleName(); }

    public String getTheme() { return get("theme", ""); }

    public void setTheme(String theme) { set("theme", theme); }

    public void setAttribute(String key, Object value) { attributes.put(key, value); }

    public Object getAttribute(String key) { return attributes.get(key); }

    public String getOption() { return option != null ? option : get("option", ""); }

    public void setOption(String option) { this.option = option; set("option", option); }

    // ---- folders ----------------------------------------------------------------------------------

    public Path getBaseDir() { return getConfigDir(); }

    /** The class the program was started with; its jar (or classes folder) tells where the program is installed. */
    public void setMainClass(Class<?> type) { this.mainClass = type; }

    /** The folder the program runs from: the setting, else the folder of the main class's jar, else the current one. */
    public String getWorkingDirectory() { return get("workingDir", installDir()); }

    private String installDir() {
        if (mainClass != null && mainClass.getProtectionDomain().getCodeSource() != null) {
            try {
                Path location = Paths.get(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
                return (Files.isRegularFile(location) ? location.getParent() : location).toString();
            } catch (URISyntaxException | RuntimeException e) {
                Log.logger.debug("No location of " + mainClass.getName() + ": " + e.getMessage());
            }
        }
        return System.getProperty("user.dir");
    }

    /** Makes the given folder (that of the project named at the start) the workspace of this session. */
    public void setProjectRoot(String dir) { this.projectRoot = dir == null ? null : Paths.get(dir); }

    public Path getWorkspaceDir() {
        return projectRoot != null ? projectRoot : Paths.get(get("workspace", userHome.resolve("projects").toString()));
    }

    public String getWorkspace() { return getWorkspaceDir().toString(); }

    public Path getProjectsDirectory() { return getWorkspaceDir(); }

    public String getProjectsDir() { return getProjectsDirectory().toAbsolutePath().toString(); }

    public Path getRootFolder() { return getProjectsDirectory(); }

    public String getProfileFolder() { return sanitize(getProfileName()); }

    public String getDefaultFolder() { return sanitize(getProfileName() + "_" + new Date().getTime()); }

    public String getDefaultPath() { return getProjectsDirectory().resolve(getDefaultFolder()).toString(); }

    public Path getDefaultPath(AppConfig config) {
        return config != null && config.getConfigDirectory() != null ? config.getConfigDirectory() : getProjectsDirectory();
    }

    public String readPath(AppConfig config) {
        return get("path." + getOption(), getDefaultPath(config).toString());
    }

    public void writePath(AppConfig config) {
        if (config != null && config.getConfigDirectory() != null) {
            set("path." + getOption(), config.getConfigDirectory().toString());
            saveSettings();
        }
    }

    public Path getImportPath() { return Paths.get(get("importPath", getWorkingDirectory())); }

    /** The output folder given at the start, null when none was given. */
    public Path getOutputPath() { return outputPath; }

    public void setOutputPath(String path) { this.outputPath = path == null ? null : Paths.get(path); }

    public String getOutputMissingTitle() { return "Output folder"; }

    public String getOutputMissingMessage() { return "The output folder " + getOutputPath() + " does not exist."; }

    public boolean isExportEnabled() { return !flag("exportDisabled"); }

    public String getArchiveName() { return sanitize(getProjectName()) + ".zip"; }

    public String getCheckoutDir(Account account) { return getWorkspaceDir().resolve("checkout").resolve(getId(account)).toString(); }

    public void setDiagnosticFile(Path file) { this.diagnosticFile = file; }

    /** Creates the folders the session writes to. */
    public void prepareDirectories() {
        Path output = outputPath != null ? outputPath : getWorkspaceDir().resolve("output");
        for (Path p : new Path[] { getConfigDir(), getWorkspaceDir(), output }) {
            AppPaths.ensureDirectory(p);
        }
    }

    public void prepare() { prepareDirectories(); }

    // ---- project ------------------------------------------------------------------------------------

    public String getProjectName() { return projectName != null ? projectName : get("project", "project"); }

    public void setProjectName(String name) { this.projectName = name; }

    public boolean isProjectNameLocked() { return flag("projectNameLocked"); }

    public boolean isLocked() { return flag("locked"); }

    public boolean isOverwriteAllowed() { return flag("overwrite"); }

    public boolean isUsingExisting(Account account) { return account != null && account.getHomePath() != null && Files.isDirectory(account.getHomePath()); }

    public void setLastProject(String name) { set("lastProject", name); saveSettings(); }

    /** The key of the opened project (its folder), else of the project setting. */
    public String getProjectKey(boolean qualified) {
        Path home = config != null ? config.getHomePath() : null;
        String k = sanitize(home != null ? home.toAbsolutePath().toString() : getProjectName());
        return qualified ? getProfileFolder() + "/" + k : k;
    }

    public Path getProjectFile(Account account, boolean create) {
        Path dir = resolvePath(account, create);
        return dir.resolve(Account.FILE_NAME);
    }

    public Path resolvePath(Account account, boolean create) {
        Path p = account != null && account.getHomePath() != null ? account.getHomePath()
                : getWorkspaceDir().resolve(sanitize(getProjectName()));
        if (create) AppPaths.ensureDirectory(p);
        return p;
    }

    public Path resolveProjectPath(Account account, boolean create, String path) {
        if (path != null && !path.isEmpty()) return Paths.get(path);
        return resolvePath(account, create);
    }

    public Date getDate(Account account, boolean now) {
        return now || account == null || account.getDate() == null ? new Date() : account.getDate();
    }

    public String getAlias(Account account) { return account == null ? getProjectName() : account.getName(); }

    public String getId(Account account) { return account == null || account.getId() == null ? getProjectKey(false) : account.getId(); }

    public void setProfileStore(ProfileStore store) { this.profileStore = store; }

    public boolean hasConfig() { return config != null; }

    public void setConfig(Account account) { this.config = account; }

    public Account getConfig() { return config; }

    public void setDefaultConfig(AppConfig account) { this.defaultConfig = account; }

    /** Uses the default configuration when none was set. */
    public void applyDefaults() {
        if (config == null) config = defaultConfig;
    }

    /** Marks the setup done and saves the settings (the project counts as open once the window runs it). */
    public void completeSetup() {
        setupComplete = true;
        saveSettings();
    }

    /** The window runs this session's project: this start's lock file names it, where later starts look. */
    public void markProjectOpen() {
        if (AppLauncher.lockFile == null) return;
        try {
            Files.writeString(AppLauncher.lockFile.toPath(), getProjectKey(false));
        } catch (IOException e) {
            Log.logger.error("Cannot write " + AppLauncher.lockFile, e);
        }
    }
}
