package config;

import java.util.function.Predicate;

/** Point filters of a point cloud import; a point is its values as read: x, y, z, then intensity and colour. */
public final class Filters {

    /**
     * The octree import's quality filter: keeps a point only when its coordinates are finite numbers and not all
     * zero (a scanner writes 0 0 0 or NaN for a beam with no return).
     */
    public static final Predicate<float[]> octreeFilterPointQuality = values -> {
        if (values == null || values.length < 3) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            if (!Float.isFinite(values[i])) {
                return false;
            }
        }
        return values[0] != 0 || values[1] != 0 || values[2] != 0;
    };

    private Filters() {
    }
}
