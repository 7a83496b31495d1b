package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Copies of files kept as backups. */
public final class FileTools {

    private FileTools() {
    }

    /**
     * Copies {@code source} into the directory {@code backupDir} (under its path relative to {@code baseDir} when it
     * lies there, else under its file name) and compares the copy with the source: 0 when both are equal, 1 when
     * they differ, -1 when the copy fails.
     */
    public static int compare(String source, String baseDir, String backupDir) {
        Path src = Paths.get(source).toAbsolutePath().normalize();
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path relative = src.startsWith(base) && !src.equals(base) ? base.relativize(src) : src.getFileName();
        Path target = Paths.get(backupDir).resolve(relative);
        try {
            if (target.getParent() != null) {
                Files.createDirectories(target.getParent());
            }
            Files.copy(src, target, StandardCopyOption.REPLACE_EXISTING);
            return Files.mismatch(src, target) == -1L ? 0 : 1;
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
            return -1;
        }
    }
}
