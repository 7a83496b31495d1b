package unnamed;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Default file names offered by export dialogs. */
public class NameBuilder {

    /**
     * A file name made of {@code name} (characters a file name cannot hold replaced); with {@code unique}, a
     * number is added ("name_2") while a file of that name already stands in the folder the export starts in.
     */
    public static String buildFileName(ConnectionConfig config, String name, boolean unique) {
        String base = AppContext.sanitize(name);
        if (base.isEmpty()) {
            base = "export";
        }
        Path dir = FileOps.directoryOf(config);
        if (!unique || dir == null) {
            return base;
        }
        String candidate = base;
        for (int i = 2; taken(dir, candidate); i++) {
            candidate = base + "_" + i;
        }
        return candidate;
    }

    /** Whether the folder holds a file of that name, with any extension. */
    private static boolean taken(Path dir, String name) {
        if (Files.exists(dir.resolve(name))) {
            return true;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, p -> p.getFileName().toString().startsWith(name + "."))) {
            return files.iterator().hasNext();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
