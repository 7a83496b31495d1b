package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** The name a file has on disk, found without regard to case (files of a group are compared by that name). */
public final class NameLookup {

    private final Path path;
    private final ModelKey group;

    private NameLookup(Path path, ModelKey group) {
        this.path = path;
        this.group = group;
    }

    /** The entry of the folder of {@code file} whose name equals the file's name but for case; null when none. */
    public static NameLookup find(Path file, ModelKey group) {
        Path dir = file.toAbsolutePath().getParent();
        if (dir == null || !Files.isDirectory(dir)) {
            return null;
        }
        String name = file.getFileName().toString();
        try (Stream<Path> entries = Files.list(dir)) {
            return entries.filter(p -> p.getFileName().toString().equalsIgnoreCase(name)).findFirst()
                    .map(p -> new NameLookup(p, group)).orElse(null);
        }
        catch (java.io.IOException ex) {
            Log.logger.debug(Log.describe(ex));
            return null;
        }
    }

    /** The file name as written on disk. */
    public String getName() {
        return path.getFileName().toString();
    }

    public Path getPath() {
        return path;
    }

    public ModelKey getGroup() {
        return group;
    }
}
