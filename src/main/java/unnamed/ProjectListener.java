package unnamed;

/**
 * A view that follows the project of its window: the window ({@link AppWindow#notifyChanged}) tells it what
 * changed (null: everything) so that it shows the new state.
 */
public interface ProjectListener {

    void projectChanged(Object changed);
}
