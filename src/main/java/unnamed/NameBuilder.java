package unnamed;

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
        for (int i = 2; Files.exists(dir.resolve(candidate)); i++) {
            candidate = base + "_" + i;
        }
        return candidate;
    }
}
