package unnamed;

/**
 * The point geometry of a scene, as a renderer works on it, with the configuration that places it (its origin gives
 * the transform of its points). A renderer draws the frames of its own geometry with its kernel index, the frames of
 * any other geometry with index 0.
 */
public class SceneGeometry extends AppConfig {

    private final String name;

    public SceneGeometry(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public String toString() {
        return "SceneGeometry[" + name + "]";
    }
}
