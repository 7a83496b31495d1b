package unnamed;

/** The product that writes the measurement (MSZ) files: the comment lines of their header start with its prefix. */
public final class Product {

    public static final Product instance = new Product("# ");

    private final String prefix;

    private Product(String prefix) {
        this.prefix = prefix;
    }

    /** The start of a header (comment) line. */
    public String linePrefix() {
        return prefix;
    }
}
