package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Export bookkeeping: the folder an export starts in and what happens when it ends. */
public class FileOps {
    private static volatile Path lastExportDir;

    /** The folder to offer for an export of the given connection: the last export folder, else the home folder. */
    public static Path directoryOf(ConnectionConfig config) {
        Path last = lastExportDir;
        if (last != null && Files.isDirectory(last)) {
            return last;
        }
        return Paths.get(System.getProperty("user.home"));
    }

    /**
     * Ends an export: logs its outcome, remembers its folder for the next export and runs the matching
     * follow-up (either may be null).
     */
    public static void finishExport(Path path, boolean successful, Runnable onSuccess, Runnable onFailure) {
        if (successful) {
            Log.logger.info("Exported " + path);
            if (path != null && path.toAbsolutePath().getParent() != null) {
                lastExportDir = path.toAbsolutePath().getParent();
            }
            if (onSuccess != null) {
                onSuccess.run();
            }
        } else {
            Log.logger.error("Export failed: " + path);
            if (onFailure != null) {
                onFailure.run();
            }
        }
    }
}
