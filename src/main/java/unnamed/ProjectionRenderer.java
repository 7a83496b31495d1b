package unnamed;

import java.util.function.Predicate;

/**
 * Renders what a perspective view sees: points are taken to the view's clip coordinates, the groups the filter
 * excludes are not drawn, and the given render mode is used. It clips to the view (clip index 1).
 */
public class ProjectionRenderer extends OpenClRenderer {

    private final SceneGeometry geometry;
    private final double minDistance;
    private final double maxDistance;

    /**
     * @param projection the view
     * @param geometry the geometry the renderer works on (null: a geometry of its own)
     * @param maxDistance the largest viewing distance
     * @param minDistance the smallest viewing distance
     * @param excluded the point groups not drawn
     * @param mode the render mode
     */
    public ProjectionRenderer(ViewProjection projection, SceneGeometry geometry, double maxDistance, double minDistance,
            Predicate<PointContainer> excluded, RenderMode mode) {
        if (minDistance < 0.0 || !(maxDistance > minDistance)) {
            throw new IllegalArgumentException("Bad viewing distances " + minDistance + ", " + maxDistance);
        }
        this.geometry = geometry != null ? geometry : new SceneGeometry("projection");
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        setTransform(projection.toMatrix());
        setClipIndex(getKernelIndex());
        pipelines.add(new Pipeline(new Modes(mode, excluded.negate()), getSteps(false), 0));
    }

    @Override
    protected SceneGeometry getGeometry() {
        return geometry;
    }

    @Override
    protected int getKernelIndex() {
        return 1;
    }

    @Deprecated
    @Override
    public boolean isCentered() {
        return false;
    }

    @Override
    public String toString() {
        return "ProjectionRenderer[" + geometry + ", distance " + minDistance + ".." + maxDistance + "]";
    }
}
