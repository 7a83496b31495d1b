package unnamed;

/**
 * A group of points handed to a renderer's filter: the points can be walked, counted and dropped once drawn.
 */
public interface PointContainer extends Iterable<PointSample> {

    int size();

    /** Drops the points (after they were drawn). */
    void clear();
}
