package unnamed;

import java.util.function.Predicate;

import geometry.Matrix4;

/**
 * One step of a render pipeline: a group of points with the configuration and extra transform that place it, the
 * frame (layer) it belongs to, which groups it draws and which of their points.
 */
public class Step {

    private final AppConfig config;
    private final Matrix4 matrix;
    private final Frame frame;
    private final PointContainer points;
    private Predicate<? super PointContainer> groupFilter = group -> true;
    private Predicate<PointSample> pointFilter;

    public Step(AppConfig config, Matrix4 matrix, Frame frame, PointContainer points) {
        this.config = config;
        this.matrix = matrix;
        this.frame = frame;
        this.points = points;
    }

    /** The configuration giving the main transform of the points. */
    public AppConfig getConfig() {
        return config;
    }

    /** The extra transform of the step; may be null. */
    public Matrix4 getMatrix() {
        return matrix;
    }

    public Frame getFrame() {
        return frame;
    }

    public PointContainer getPoints() {
        return points;
    }

    /** The pipeline's modes narrowed to the groups this step draws. */
    public Modes adaptModes(Modes modes) {
        return modes == null ? null : modes.restrictedTo(groupFilter);
    }

    /** The filter of the points of the container (this step's points when null) that are drawn; null: all. */
    public Predicate<PointSample> getPointFilter(PointContainer container) {
        if (container != null && container != points && !groupFilter.test(container)) {
            return sample -> false;
        }
        return pointFilter;
    }

    /** Hands the step's points to the filter (which writes and draws them); ABORT when it gives up. */
    public LoadStatus render(Predicate<PointContainer> filter) {
        if (points == null) {
            return LoadStatus.SUCCESS;
        }
        return filter.test(points) ? LoadStatus.SUCCESS : LoadStatus.ABORT;
    }
}
