package unnamed;

/** A document as a window holds it (see {@link AppWindow#attach(DocumentHandle)}). */
public interface DocumentHandle {
}
