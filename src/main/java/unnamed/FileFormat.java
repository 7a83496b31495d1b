package unnamed;

/** The file formats the program itself reads and writes, by their extensions. */
public enum FileFormat implements Importer {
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

    @Override
    public Archive[] getFormats() {
        return new Archive[] { new Archive(extension) };
    }

    @Override
    public String getDescription() {
        return name();
    }

    /** The program's own formats are read by the handler registered for their extension. */
    @Override
    public Assembly load(PluginDescriptor descriptor) {
        FileHandler handler = GroupRegistry.GROUP.findHandler(getFormat());
        if (handler instanceof Importer && handler != this) {
            return ((Importer) handler).load(descriptor);
        }
        Log.logger.error("no reader registered for " + extension + " files");
        return null;
    }
}
