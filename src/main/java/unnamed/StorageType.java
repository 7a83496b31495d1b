package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The folders the program stores its kinds of files in (e.g. the archive of backups), by kind. */
public class StorageType {
    public static final String ARCHIVE = "archive";

    private final Map<String, File> locations = new HashMap<>();

    public synchronized void setLocation(String kind, File folder) {
        if (folder == null) {
            locations.remove(kind);
        } else {
            locations.put(kind, folder);
        }
    }

    /** The archive the program's files are stored in, null when none was set. */
    public File getEntry() {
        return getLocation(ARCHIVE);
    }

    /** The folder of the kind, null when none was set. */
    public synchronized File getLocation(String kind) {
        return locations.get(kind);
    }
}
