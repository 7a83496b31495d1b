package unnamed;

import java.util.Locale;

/** Tells which property keys hold an orientation: an angle whose direction, not its sign, matters. */
class AngleKeys {

    private static final String[] MARKERS = { "angle", "orient", "rotation", "heading", "azimuth" };

    static boolean isOrientation(String key) {
        if (key == null) {
            return false;
        }
        String k = key.toLowerCase(Locale.ROOT);
        for (String marker : MARKERS) {
            if (k.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
