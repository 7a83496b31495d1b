package unnamed;

/** A parameter of a {@link ConstructionTool}: the kind of object to pick, its label and the hint shown meanwhile. */
public class ToolParameter {

    private final Class<?> type;
    private final Localizer label;
    private final String hint;

    public ToolParameter(Class<?> type, Localizer label, String hint) {
        this.type = type;
        this.label = label;
        this.hint = hint;
    }

    /** The class a picked object must be an instance of. */
    public Class<?> getType() {
        return type;
    }
}
