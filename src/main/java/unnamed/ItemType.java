package unnamed;

/** The kind of a document file the program handles (its formats, see {@link DocumentFormat}). */
public interface ItemType {
}
