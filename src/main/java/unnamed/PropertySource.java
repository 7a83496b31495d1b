package unnamed;

/** Something whose properties a filter or property panel shows (a node of the model). */
public interface PropertySource {

    /** The kind of a row that belongs to no property ("none"). */
    PropertyKind NONE = null;

    /** The label shown for the target. */
    String getLabel();

    /** The value of the named property (null when the target has none). */
    Object getProperty(PropertyName name);
}
