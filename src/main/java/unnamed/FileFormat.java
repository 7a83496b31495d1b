package unnamed;

/** The file formats the program itself reads and writes, by their extensions. */
public enum FileFormat implements FileFormatKey {
    /** Measurement values, one file per group. */
    MSZ("msz"),
    /** Value tables, one file per group. */
    VSZ("vsz"),
    /** Wavefront OBJ meshes. */
    OBJ("obj"),
    /** Plant design review models. */
    RVM("rvm");

    private final String extension;

    FileFormat(String extension) {
        this.extension = extension;
    }

    @Override
    public String getName() {
        return extension;
    }
}
