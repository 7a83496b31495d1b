package unnamed;

import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/** Forms file names that end with a given suffix (an extension or a name ending such as "_info.txt"). */
public class FileNamer {
    /** Leaves names as they are. */
    public static final FileNamer DEFAULT = new FileNamer("");

    private final String suffix;

    public FileNamer(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    /** The suffix added to a base name (with its dot when it is an extension). */
    public String getExtension() {
        return suffix;
    }

    /** The name ending with the suffix; when {@code replace}, the name's own extension is dropped first. */
    public String format(String name, boolean replace) {
        if (suffix.isEmpty() || name.toLowerCase().endsWith(suffix.toLowerCase())) {
            return name;
        }
        String base = replace ? FilenameUtils.removeExtension(name) : name;
        return base + suffix;
    }

    public String resolve(String name, boolean replace) {
        return format(name, replace);
    }

    /** The sibling path whose file name ends with the suffix. */
    public Path resolve(Path path, boolean replace) {
        return path.resolveSibling(format(path.getFileName().toString(), replace));
    }
}
