package unnamed;

/**
 * Key of an attribute that an item stores (see {@link Assembly#setAttribute(Object, Object)}); the attribute
 * enums implement it.
 */
public interface AttributeKey
{
	/** The key's name, as stored. */
	String name();

	/** This key as the given kind of key (e.g. an attribute enum), or null when it is of another kind. */
	default <T> T as(Class<T> type)
	{
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
