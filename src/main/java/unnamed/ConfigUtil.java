package unnamed;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.prefs.Preferences;

/** Small configuration helpers: default folders, per-file records and stored option values. */
public class ConfigUtil {

    private static final Preferences PREFS = Preferences.userNodeForPackage(ConfigUtil.class);

    /** The folder offered first for output: the user's documents folder, else the home folder. */
    public static String defaultFolder() {
        File docs = Paths.get(System.getProperty("user.home"), "Documents").toFile();
        return docs.isDirectory() ? docs.getPath() : System.getProperty("user.home");
    }

    /** The output file for a path typed by the user. */
    public static File forFile(String path) {
        return new File(path.trim());
    }

    /** A new, empty record of a scanned file (field name to value). */
    public static HashMap<String, String> createRecord() {
        return new HashMap<>();
    }

    /** The stored value of an option, "" when not set. */
    public static String get(String key) {
        return PREFS.get(key, "");
    }

    public static void set(String key, String value) {
        PREFS.put(key, value);
    }
}
