package unnamed;

/**
 * The settings of the shapes as the convex solids name them: they are the view settings ({@link ViewConfig}), reached
 * under this name.
 */
public class ShapeConfig extends ViewConfig {

    private ShapeConfig() {
    }
}
