package unnamed;

/** The export-related features, by the names the export code uses; each is the licensed {@link Feature}. */
public final class ExportFormat {
    public static final Feature PLATINE_DETECTION = Feature.PLATINE_DETECTION;
    public static final Feature DEMOL_VIEW = Feature.DEMOL_VIEW;
    public static final Feature DebugMode = Feature.DebugMode;

    private ExportFormat() {
    }
}
