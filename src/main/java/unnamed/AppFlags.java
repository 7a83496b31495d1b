package unnamed;

import java.util.prefs.Preferences;

/**
 * Switches of the program (sound, kept in the user preferences) and of a camera viewer (its projection
 * and lock state), which the views implement.
 */
public interface AppFlags {

    static boolean isSoundEnabled() {
        return Preferences.userNodeForPackage(AppFlags.class).getBoolean("sound", true);
    }

    static void setSoundEnabled(boolean enabled) {
        Preferences.userNodeForPackage(AppFlags.class).putBoolean("sound", enabled);
    }

    /** True when the viewer shows a perspective (not orthographic) projection. */
    boolean isPerspective();

    /** True when the camera may not be moved. */
    boolean isLocked();
}
