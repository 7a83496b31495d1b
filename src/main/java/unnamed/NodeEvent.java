package unnamed;

/** A change of a node of the file tree sent to the {@link FileTreeNodeListener}s: the entry that changed. */
public class NodeEvent {

    private final BookFileEntry entry;
    /** @param previous for a rename or move, the entry it was before (null otherwise); no listener asks for it */
    public NodeEvent(BookFileEntry entry, BookFileEntry previous) {
        this.entry = entry;
    }

    public BookFileEntry getEntry() {
        return entry;
    }
}
