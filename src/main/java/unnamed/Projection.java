package unnamed;

import java.util.Locale;
import java.util.Map;

/**
 * How an image or view projects the scene: panoramic (spherical), perspective or orthographic.
 */
public enum Projection {
    PANORAMIC, PERSPECTIVE, ORTHOGRAPHIC;

    /**
     * The projection named by image hints (a "projection" entry of a map, or a hint whose text names one);
     * panoramic when there are no hints or none names a projection.
     */
    public static Projection fromHints(Object hints) {
        if (hints == null) {
            return PANORAMIC;
        }
        Object named = hints instanceof Map<?, ?> map ? map.get("projection") : hints;
        if (named instanceof Projection p) {
            return p;
        }
        String text = String.valueOf(named).toUpperCase(Locale.ROOT);
        for (Projection p : values()) {
            if (text.contains(p.name())) {
                return p;
            }
        }
        return PANORAMIC;
    }
}
