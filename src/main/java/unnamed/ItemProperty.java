package unnamed;

/** Keys of the extra properties of an image item, kept in its property map under the constant's name. */
public enum ItemProperty {
    /** Text added to the title of a view that shows the item. */
    TITLE_SUFFIX
}
