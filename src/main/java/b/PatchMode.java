package b;

/**
 * How patches of a scan are made and shown, and the state of an image layer's patch (raw, incomplete, published).
 */
public enum PatchMode {
    DISABLED("Disabled"),
    VIRTUAL("Virtual patch"),
    DEMO_PATCH("Demo patch"),
    DEMO_HQ_FLATTEN("Demo high quality flatten"),
    RAW("Raw"),
    INCOMPLETE("Incomplete"),
    PUBLISHED("Published");

    private final String title;

    PatchMode(String title) {
        this.title = title;
    }

    /** The name shown to the user, e.g. in a dialog title. */
    public String getTitle() {
        return title;
    }
}
