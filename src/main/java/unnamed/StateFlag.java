package unnamed;

import java.util.prefs.Preferences;

/**
 * A flag kept in the user preferences (OptionsDialog keeps its "first run" state in it). Read as
 * a boolean; {@link #set(String)} stores text, which reads as true only when it is "true".
 */
public final class StateFlag {

    private static final String KEY = "state.flag";
    private static final Preferences PREFS = Preferences.userNodeForPackage(StateFlag.class);

    private StateFlag() {
    }

    /** The stored flag (false when never set). */
    @SuppressWarnings("unchecked")
    public static <T> T get() {
        return (T) Boolean.valueOf(PREFS.get(KEY, "false"));
    }

    public static void set(String value) {
        PREFS.put(KEY, value == null ? "" : value);
    }

    public static void set(boolean value) {
        PREFS.put(KEY, Boolean.toString(value));
    }
}
