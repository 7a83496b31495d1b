package unnamed;

/** A test on a text (a title). */
@FunctionalInterface
public interface Predicate2 {
    boolean matches(String text);
}
