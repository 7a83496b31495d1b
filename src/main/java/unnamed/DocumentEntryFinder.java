package unnamed;

import java.nio.file.Path;

/** Finds the document entries (validation data, placement) of document files. */
public class DocumentEntryFinder {

    /** The entry registered for the document file, or null when it has none. */
    public static DocumentEntry load(Path path) {
        return path == null ? null : EntryManager.getInstance().findEntry(path);
    }
}
