package unnamed;

import geometry.GeoPoint;
import geometry.Matrix4;

/**
 * Renders everything around a viewpoint (no clipping to a view): points are moved so that the viewpoint is the
 * origin and scaled so that the viewing distance is 1. It is centered: it draws with clip index -1.
 */
public class PlaneRenderer extends OpenClRenderer {

    private final SceneGeometry geometry;

    /**
     * @param center the viewpoint
     * @param geometry the geometry the renderer works on (null: a geometry of its own)
     * @param viewingDistance the distance that is scaled to 1
     */
    public PlaneRenderer(GeoPoint center, SceneGeometry geometry, double viewingDistance) {
        if (!(viewingDistance > 0.0)) {
            throw new IllegalArgumentException("Viewing distance must be positive: " + viewingDistance);
        }
        this.geometry = geometry != null ? geometry : new SceneGeometry("plane at " + center);
        Matrix4 transform = new Matrix4();
        transform.setIdentity();
        double s = 1.0 / viewingDistance;
        transform.setRow(0, s, 0.0, 0.0, -s * center.x);
        transform.setRow(1, 0.0, s, 0.0, -s * center.y);
        transform.setRow(2, 0.0, 0.0, s, -s * center.z);
        setTransform(transform);
        setClipIndex(getKernelIndex());
        pipelines.add(new Pipeline(new Modes(RenderMode.ORIG), getSteps(false), 0));
    }

    @Override
    protected SceneGeometry getGeometry() {
        return geometry;
    }

    @Override
    protected int getKernelIndex() {
        return -1;
    }

    @Deprecated
    @Override
    public boolean isCentered() {
        return true;
    }
}
