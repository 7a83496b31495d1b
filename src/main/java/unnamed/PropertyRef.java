package unnamed;

/** A {@link CatalogEntry} that refers to a property of the edited target. */
public interface PropertyRef extends CatalogEntry {
}
