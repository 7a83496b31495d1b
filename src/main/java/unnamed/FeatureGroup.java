package unnamed;

/** The groups the product's features are shown in (one model folder each). */
enum FeatureGroup {
    MODES("Modes"),
    VIEWS("Views"),
    CREATION("Creation"),
    DETECTION("Detection"),
    EXCHANGE("Exchange");

    private final String label;

    FeatureGroup(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The group a feature belongs to. */
    public static FeatureGroup of(Feature feature) {
        switch (feature) {
            case EVAL:
            case SMART_ONLY:
            case SafeMode:
            case DebugMode:
            case POCFeatures:
            case TOUCH_SCREEN:
                return MODES;
            case view3D:
            case MY4D_EXTENDED:
            case DEMOL_VIEW:
                return VIEWS;
            case MSCREATOR:
            case MSCREATOR_SCAN:
            case DEMOL_EDIT:
            case ObjectConstruction:
            case VolumeObjectCreation:
                return CREATION;
            case PLATINE_DETECTION:
            case AutoDetection:
            case CloudSegmentation:
            case COLLISION:
            case RFTAG:
                return DETECTION;
            default:
                return EXCHANGE;
        }
    }
}
