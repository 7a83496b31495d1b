package unnamed;

/** Imports CAD files of some formats through the CAD exchange plug-in (the CAD SDK reads them). */
public abstract class CadFormatHandler implements Importer {

    private final CadExchangePlugin plugin;
    private final Archive[] formats;
    private final String description;

    protected CadFormatHandler(CadExchangePlugin plugin, Archive[] formats, String description) {
        this.plugin = plugin;
        this.formats = formats;
        this.description = description;
    }

    @Override
    public Archive[] getFormats() {
        return formats;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /** CAD models are in millimetres: the unit is not asked for. */
    @Override
    public boolean usesUnits() {
        return false;
    }

    @Override
    public Assembly load(PluginDescriptor descriptor) {
        if (!plugin.isAvailable()) {
            return null;
        }
        return CadexModelLoader.loadModel(descriptor.getFile(), descriptor.getFile().getName(), descriptor);
    }
}
