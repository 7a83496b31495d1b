package unnamed;

/** A target of the property editor: a {@link PropertySource} with a title, attribute values and property states. */
public interface Target extends PropertySource {

    /** The kind of the editor's root (empty) row: no particular kind. */
    Kind ROOT_KIND = null;

    String getTitle();

    Object getValue(Attribute attribute);

    /** The state (visibility, access) of the property with the given key or kind. */
    Object getState(Object key);
}
