package unnamed;

/** The component a cell renderer draws for (a list or combo box of items); renderers keep it to ask about state. */
public interface Owner {
}
