package unnamed;

/** An entry of the property {@link Catalog}: a named property of some kind. */
public interface CatalogEntry {

    String getName();

    /** The kind of the property. */
    Kind getKind();

    /** True when the entry applies to objects of the given object's type (by default, all). */
    default boolean appliesTo(Object object) {
        return true;
    }
}
