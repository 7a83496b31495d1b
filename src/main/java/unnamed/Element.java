package unnamed;

/** An element of a processed point tree: an owner of associations and the item type of a {@link TreeBuilder}. */
public class Element {
}
