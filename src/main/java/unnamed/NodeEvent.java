package unnamed;

/**
 * A change of a node of the file tree sent to the {@link NodeListener2}s: the entry that changed and, for a rename
 * or move, the entry it was before (null otherwise).
 */
public class NodeEvent {

    private final FileEntry3 entry;
    private final FileEntry3 previous;

    public NodeEvent(FileEntry3 entry, FileEntry3 previous) {
        this.entry = entry;
        this.previous = previous;
    }

    public FileEntry3 getEntry() {
        return entry;
    }
}
