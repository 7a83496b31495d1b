package unnamed;

/** The keys of the metadata of a data record (see {@link DataRecord#metadata()}). */
public final class MetaKeys {

    /** The name of the image file the record stands for. */
    public static final String FILE_NAME = "fileName";

    private MetaKeys() {
    }
}
