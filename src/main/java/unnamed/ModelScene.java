package unnamed;

/** The render scene of a model: the point geometry its frames are drawn from. */
public class ModelScene {

    private final SceneGeometry geometry;

    public ModelScene(SceneGeometry geometry) {
        this.geometry = geometry;
    }

    public SceneGeometry getGeometry() {
        return geometry;
    }
}
