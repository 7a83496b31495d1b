package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

/**
 * The program's stored settings (user preferences node) and its folders: user, configuration, data and tile
 * folders, the UI language and theme, and the view layout values.
 */
public class Config {

    /** Smallest size (metres) of a shape dimension. */
    public static double minSize = 0.001;

    private static final Config INSTANCE = new Config();
    private static final String VENDOR = "unnamed";
    private static final String REVISION = "1.0";

    private final Preferences prefs = Preferences.userNodeForPackage(Config.class);

    public static Config getInstance() {
        return INSTANCE;
    }

    public static Config get() {
        return INSTANCE;
    }

    public static Config current() {
        return INSTANCE;
    }

    /** Name and version of the program, as written into reports. */
    public static String getLabel() {
        return VENDOR + " " + REVISION;
    }

    public String getVendor() {
        return VENDOR;
    }

    public String getRevision() {
        return REVISION;
    }

    public Path getUserDir() {
        return Paths.get(System.getProperty("user.home"));
    }

    public Path getConfigDir() {
        return Paths.get(prefs.get("configDir", getUserDir().resolve("." + VENDOR).toString()));
    }

    public String getDataDirectory() {
        return prefs.get("dataDir", getConfigDir().resolve("data").toString());
    }

    public String getTileDirectory() {
        return prefs.get("tileDir", getConfigDir().resolve("tiles").toString());
    }

    public String getUserName() {
        return System.getProperty("user.name");
    }

    /** Serial of the volume holding the user folder, as the licence check reads it. */
    public String getVolumeSerial() {
        return LicenseChecker2.getVolumeSerial(getUserDir());
    }

    public static String getLanguage() {
        return INSTANCE.prefs.get("language", "");
    }

    public static void setLanguage(String language) {
        INSTANCE.prefs.put("language", language == null ? "" : language);
    }

    public static String getTheme() {
        return INSTANCE.prefs.get("theme", "");
    }

    public static void setTheme(String theme) {
        INSTANCE.prefs.put("theme", theme);
    }

    public static void setSmoothing(boolean smoothing) {
        INSTANCE.prefs.putBoolean("smoothing", smoothing);
    }

    public static boolean isSmoothing() {
        return INSTANCE.prefs.getBoolean("smoothing", true);
    }

    public static void setSmoothingLevel(int level) {
        INSTANCE.prefs.putInt("smoothingLevel", level);
    }

    public static int getSmoothingLevel() {
        return INSTANCE.prefs.getInt("smoothingLevel", 1);
    }

    public static void setOffset(int offset) {
        INSTANCE.prefs.putInt("offset", offset);
    }

    public static int getOffset() {
        return INSTANCE.prefs.getInt("offset", 0);
    }

    public static void setSize(int size) {
        INSTANCE.prefs.putInt("size", size);
    }

    public static int getSize() {
        return INSTANCE.prefs.getInt("size", 32);
    }

    public static void setSplit(int split) {
        INSTANCE.prefs.putInt("split", split);
    }

    public static int getSplit() {
        return INSTANCE.prefs.getInt("split", 300);
    }
}
