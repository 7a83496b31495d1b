package unnamed;

/**
 * The kind of a node or notification (e.g. {@code NotificationType}); the kinds are usually enum constants, so a
 * kind has a name.
 */
public interface NamedKind {
    String name();
}
