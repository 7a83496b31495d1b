package unnamed;

/** The name of a property of a {@link Target2}. */
public interface PropertyName {
}
