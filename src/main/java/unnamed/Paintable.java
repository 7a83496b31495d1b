package unnamed;

/**
 * Listens to the events of type {@code T} of a {@link ToolHost}: a tool's scene nodes follow its editions through it.
 */
@FunctionalInterface
public interface Paintable<T> {

    void onEvent(T event);
}
