package unnamed;

/** A test on a text (a title). */
@FunctionalInterface
public interface TextPredicate {
    boolean matches(String text);
}
