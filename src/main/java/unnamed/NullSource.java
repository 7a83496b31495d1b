package unnamed;

/** The target of a row that shows nothing (a hidden row): it has the given label and no properties. */
public class NullSource implements PropertySource {

    private final String label;

    public NullSource(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label == null ? "" : label;
    }

    @Override
    public Object getProperty(PropertyName name) {
        return null;
    }
}
