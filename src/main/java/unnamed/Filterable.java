package unnamed;

/** Answers named expressions (with arguments) that filters and labels evaluate against it. */
public interface Filterable {

    Object evaluate(String expression, String... args);
}
