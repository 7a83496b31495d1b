package unnamed;

import java.nio.file.Path;
import java.util.Objects;

/** A point cloud file that an import reads (found by {@link InputFormat#findFiles}). */
public class InputFile {

    private final Path path;

    public InputFile(Path path) {
        this.path = Objects.requireNonNull(path, "path");
    }

    public Path getPath() {
        return path;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
