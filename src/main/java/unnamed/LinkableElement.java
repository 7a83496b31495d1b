package unnamed;

/** An element of a selection group that can be linked to entries (Entry is the element the frames use). */
public interface LinkableElement {

    void link(Entry other);

    /** Drops the link between this element and the entry, on both sides. */
    void unlink(Entry other);
}
