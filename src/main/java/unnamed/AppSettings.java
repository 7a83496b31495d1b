package unnamed;

import java.util.function.Function;
import java.util.prefs.Preferences;

/** User settings of the program kept in the user preferences (expert mode, debug output). */
public class AppSettings {

    private static final Preferences prefs = Preferences.userNodeForPackage(AppSettings.class);
    private static AppSettings instance;

    /** Print table edits to the console. */
    public boolean debug = Boolean.getBoolean("app.debug");

    public static synchronized AppSettings getInstance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    /** The value the getter reads from the settings, or {@code fallback} when it is not set. */
    public static Object getOrDefault(Function<AppSettings, Object> getter, Object fallback) {
        Object v = getter.apply(getInstance());
        return v != null ? v : fallback;
    }

    /** Expert mode, or null when the user never chose. */
    public Boolean expertModeFlag() {
        String v = prefs.get("expertMode", null);
        return v == null ? null : Boolean.valueOf(v);
    }
}
