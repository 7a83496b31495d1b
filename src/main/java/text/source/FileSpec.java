package text.source;

import java.nio.file.Path;
import java.util.Objects;

/**
 * A text file named by the program: a path, and whether it is taken from inside the program
 * ({@link Mode#APP_PACKAGE}: a class path resource) or from the file system.
 */
public final class FileSpec {

    private final Mode mode;
    private final Path path;

    private FileSpec(Mode mode, Path path) {
        this.mode = Objects.requireNonNull(mode);
        this.path = Objects.requireNonNull(path);
    }

    public static FileSpec of(Mode mode, Path path) {
        return new FileSpec(mode, path);
    }

    public Mode getMode() {
        return mode;
    }

    public Path getPath() {
        return path;
    }

    /** The resource the text is read from: the class path name for a program file, else the file path. */
    public Resource toResource() {
        if (mode == Mode.APP_PACKAGE) {
            String name = path.toString().replace('\\', '/');
            return Resource.of(name.startsWith("/") ? name : "/" + name);
        }
        return Resource.of(path.toAbsolutePath());
    }

    @Override
    public String toString() {
        return mode + ":" + path;
    }
}
