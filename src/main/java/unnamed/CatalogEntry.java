package unnamed;

public interface CatalogEntry {
}
