package settings;

import java.util.prefs.Preferences;

/**
 * Options of the program the user switches on and off (kept in the user's preferences): the demolition mode, in
 * which the file browser works on the patch files of a demolition.
 */
public enum Option {
    DEMOLITION;

    private static final Preferences PREFS = Preferences.userNodeForPackage(Option.class);

    public boolean isEnabled() {
        return PREFS.getBoolean(name(), false);
    }

    public void setEnabled(boolean enabled) {
        PREFS.putBoolean(name(), enabled);
    }
}
