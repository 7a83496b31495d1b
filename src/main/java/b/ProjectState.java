package b;

/**
 * Where a project stands on its way to publication: still being designed, compiled (output made) or published.
 */
public enum ProjectState {
    DESIGN("Design"),
    COMPILED("Compiled"),
    PUBLISHED("Published");

    private final String label;

    ProjectState(String label) {
        this.label = label;
    }

    /** The name shown to the user (status line of the publish dialog). */
    public String getLabel() {
        return label;
    }
}
