package unnamed;

import java.util.prefs.Preferences;

/**
 * Switches of the program and of the camera viewer: sound (kept in the user preferences) and the
 * viewer's projection and lock state.
 */
public class AppFlags {

    private static final Preferences prefs = Preferences.userNodeForPackage(AppFlags.class);
    private static final String SOUND_KEY = "sound";

    private boolean perspective = true;
    private boolean locked;

    public static boolean isSoundEnabled() {
        return prefs.getBoolean(SOUND_KEY, true);
    }

    public static void setSoundEnabled(boolean enabled) {
        prefs.putBoolean(SOUND_KEY, enabled);
    }

    /** True when the viewer shows a perspective (not orthographic) projection. */
    public boolean isPerspective() { return perspective; }

    public void setPerspective(boolean perspective) { this.perspective = perspective; }

    /** True when the camera may not be moved. */
    public boolean isLocked() { return locked; }

    public void setLocked(boolean locked) { this.locked = locked; }
}
