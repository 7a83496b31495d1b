package geometry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A marker placed in the scene (a marked sample or position) that can be applied to a selection. The markers in use
 * are kept in {@link #ACTIVE}.
 */
public interface Marker {

    /** The markers currently shown. */
    List<Marker> ACTIVE = new CopyOnWriteArrayList<>();

    /** Makes the given markers (null entries skipped) the markers in use. */
    static void setAll(Marker[] markers) {
        ACTIVE.clear();
        for (Marker m : markers) {
            if (m != null) {
                ACTIVE.add(m);
            }
        }
    }

    /** Takes the given markers out of use. */
    static void clear(Marker[] markers) {
        for (Marker m : markers) {
            if (m != null) {
                ACTIVE.remove(m);
            }
        }
    }
}
