package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/** A base folder that relative names are resolved against. */
public class Directory {
    private final Path base;

    public Directory(Path base) {
        this.base = base;
    }

    public Directory(String base) {
        this(Paths.get(base));
    }

    public Path getPath() {
        return base;
    }

    /** The name as a path: absolute names stay, relative ones are taken in this folder. */
    public Path resolve(String name) {
        Path p = Paths.get(name);
        return p.isAbsolute() ? p : base.resolve(p);
    }

    @Override
    public String toString() {
        return base.toString();
    }
}
