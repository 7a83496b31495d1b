package unnamed;

/** One operand an operation asks for: the type it must have, its label and its key. */
public class FieldDescriptor {

    private final Class<?> type;
    private final Messages label;
    private final String key;

    public FieldDescriptor(Class<?> type, Messages label, String key) {
        this.type = type;
        this.label = label;
        this.key = key;
    }

    public Class<?> getType() {
        return type;
    }

    public Messages getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /** True when the object can stand as this operand. */
    public boolean accepts(Object operand) {
        return operand != null && type.isInstance(operand);
    }
}
