package unnamed;

/** A change of a node of the file tree sent to the {@link NodeListener2}s: the entry that changed. */
public class NodeEvent {

    private final FileEntry3 entry;
    /** @param previous for a rename or move, the entry it was before (null otherwise); no listener asks for it */
    public NodeEvent(FileEntry3 entry, FileEntry3 previous) {
        this.entry = entry;
    }

    public FileEntry3 getEntry() {
        return entry;
    }
}
