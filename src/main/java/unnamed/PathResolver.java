package unnamed;

import b.PatchMode;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The folders of the program and of the user (install, base, configuration, data), the user's name and the time
 * stamps put on saved documents, and the expansion of {@code ${name}} variables in paths and names taken from
 * settings.
 */
public class PathResolver {
    private static final String BASE_DIR_PROPERTY = "app.home";
    private static final String BASE_DIR_NAME = ".unnamed-app";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_TOOLBAR_SIZE = "toolbar.size";
    private static final String KEY_FIRST_NAME = "user.firstName";
    private static final String KEY_LAST_NAME = "user.lastName";
    private static final String KEY_OWNER_FOLDER = "owner.folder";
    private static final String KEY_CUSTOM_STAMP = "stamp.custom";
    private static final String KEY_DIRECTORY = "directory";
    private static final String STAMP_FORMAT = "yyyy-MM-dd HH:mm";
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    private static PathResolver instance;

    private final Preferences prefs = Preferences.userNodeForPackage(PathResolver.class);

    public static synchronized PathResolver getInstance() {
        if (instance == null) {
            instance = new PathResolver();
        }
        return instance;
    }

    public static PathResolver instance() {
        return getInstance();
    }

    /** The folder the program runs from (the folder of its jar or classes). */
    public String getInstallDir() {
        try {
            File code = new File(PathResolver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (code.isFile() ? code.getParentFile() : code).getAbsolutePath();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return new File(".").getAbsolutePath();
        }
    }

    public String installDir() {
        return getInstallDir();
    }

    /** The folder of the user's files: the setting {@value #BASE_DIR_PROPERTY}, else a folder in the home folder. */
    public String getBaseDirectory() {
        String configured = System.getProperty(BASE_DIR_PROPERTY);
        if (configured != null && !configured.isBlank()) {
            return configured;
        }
        return Paths.get(System.getProperty("user.home"), BASE_DIR_NAME).toString();
    }

    public String getBasePath() {
        return getBaseDirectory();
    }

    public Path getConfigDir() {
        return Paths.get(getBaseDirectory(), "config");
    }

    public Path getDataDir() {
        return Paths.get(getBaseDirectory(), "data");
    }

    /** The folder documents are saved in: the one last chosen, else the data folder. */
    public Path getDirectory() {
        String dir = prefs.get(KEY_DIRECTORY, null);
        return dir != null ? Paths.get(dir) : getDataDir();
    }

    public void setDirectory(Path directory) {
        prefs.put(KEY_DIRECTORY, directory.toAbsolutePath().toString());
    }

    /** The folder of a profile's documents. */
    public Path getDirectory(Object profile) {
        return profile == null ? getDirectory() : getDirectory().resolve(sanitize(profile.toString()));
    }

    /** The file holding the brush settings of a patch mode. */
    public Path resolve(PatchMode mode) {
        return getConfigDir().resolve("brush-" + mode.name().toLowerCase(Locale.ROOT) + ".properties");
    }

    /** The time stamp put on a document saved now. */
    public String getStamp() {
        return new SimpleDateFormat(STAMP_FORMAT).format(new Date());
    }

    /** The stamp the user set for saved documents, empty if none. */
    public String getCustomStamp() {
        return prefs.get(KEY_CUSTOM_STAMP, "");
    }

    /** Who saves, on which machine: stored with a saved document. */
    public String getContext() {
        String host = System.getenv("HOSTNAME");
        if (host == null) {
            host = System.getenv("COMPUTERNAME");
        }
        return currentName() + (host != null ? "@" + host : "");
    }

    public String getOwnerFolder() {
        return prefs.get(KEY_OWNER_FOLDER, null);
    }

    public String getFirstName() {
        return prefs.get(KEY_FIRST_NAME, "");
    }

    public String getLastName() {
        return prefs.get(KEY_LAST_NAME, currentName());
    }

    public void setName(String firstName, String lastName) {
        prefs.put(KEY_FIRST_NAME, firstName);
        prefs.put(KEY_LAST_NAME, lastName);
    }

    /** The login name of the user running the program. */
    public static String currentName() {
        return System.getProperty("user.name", "");
    }

    public static String osName() {
        return System.getProperty("os.name");
    }

    public static String getLanguage() {
        return getInstance().prefs.get(KEY_LANGUAGE, "");
    }

    public static void setLanguage(String language) {
        getInstance().prefs.put(KEY_LANGUAGE, language == null ? "" : language);
    }

    /** The icon size of the tool bar chosen by the user, 0 when none was chosen. */
    public static int getToolBarSize() {
        return getInstance().prefs.getInt(KEY_TOOLBAR_SIZE, 0);
    }

    /** A project name typed by the user, made usable as a file name. */
    public static String resolve(String rawName) {
        return sanitize(rawName.trim());
    }

    /** An absolute path without "." and ".." parts; null stays null. */
    public static Path normalize(Path path) {
        return path == null ? null : path.toAbsolutePath().normalize();
    }

    /** The value stored under a key as text, empty when there is none. */
    public static String valueAsString(Map<Object, Object> store, String key) {
        Object value = store.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * The path stored under a key, with its variables expanded; a relative path is taken from the project's folder.
     * Null when no path is stored.
     */
    public static Path resolvePath(Map<Object, Object> store, String key, boolean keepUnknown, ModelData context) {
        String value = valueAsString(store, key);
        if (value.isEmpty()) {
            return null;
        }
        Path path = Paths.get(resolveForModel(store, keepUnknown, context, value));
        if (!path.isAbsolute() && context != null && context.getBaseDir() != null) {
            path = context.getBaseDir().resolve(path);
        }
        return path.normalize();
    }

    /** Expands the variables of a text: {@code ${project}}, {@code ${dir}} of the project, and the stored values. */
    public static String resolveForModel(Map<Object, Object> store, boolean keepUnknown, ModelData context, String text) {
        return expand(text, store, keepUnknown, name -> {
            if (context == null) {
                return null;
            }
            switch (name) {
                case "project":
                    return context.getFileName();
                case "dir":
                    return String.valueOf(context.getBaseDir());
                default:
                    return null;
            }
        });
    }

    /** Expands the variables of a path: {@code ${config}} of the configuration, {@code ${home}}, stored values. */
    public static String resolveForConfig(Map<Object, Object> store, boolean keepUnknown, AppConfig context, String text) {
        return expand(text, store, keepUnknown, name -> {
            switch (name) {
                case "config":
                    return context == null ? null : String.valueOf(context.getConfigDirectory());
                case "home":
                    return getInstance().getBaseDirectory();
                default:
                    return null;
            }
        });
    }

    private static String expand(String text, Map<Object, Object> store, boolean keepUnknown,
            java.util.function.Function<String, String> known) {
        if (text == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            String value = known.apply(name);
            if (value == null && store != null && store.get(name) != null) {
                value = store.get(name).toString();
            }
            if (value == null) {
                value = keepUnknown ? m.group() : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String sanitize(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
