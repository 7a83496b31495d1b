package unnamed;

/** A property that can be defined on targets: its name, type and label, and how it is read and written. */
public interface Definable {

    String name();

    FieldType getType();

    Messages getLabel();

    ButtonState getAccess(PropertySource target);

    ButtonState getAccess(Target target);

    Object getValue(Target target);

    /** Writes the value on the target; false when the target cannot hold it. */
    boolean setValue(PropertySource target, Object value, boolean isModified);
}
