package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/** A kind of file, known by its extension (without the dot, compared without case). */
public class Resource extends FileMatcher {

    private final String extension;

    public Resource(String extension) {
        String e = extension == null ? "" : extension.trim();
        this.extension = e.startsWith(".") ? e.substring(1) : e;
    }

    /** The kind of the given file (its extension). */
    public Resource(File file) {
        this(FilenameUtils.getExtension(file.getName()));
    }

    public static Resource fromFile(File file) {
        return new Resource(file);
    }

    /** The extensions of the given kinds, for a file name filter. */
    public static String[] toExtensions(List<Resource> resources) {
        return resources.stream().map(Resource::getName).toArray(String[]::new);
    }

    /** The extension. */
    public String getName() {
        return extension;
    }

    /** The extension with its dot (".ext"), or "" when there is none. */
    public String getExtension() {
        return extension.isEmpty() ? "" : "." + extension;
    }

    /** True when the file has this extension. */
    public boolean matches(File file) {
        return file != null && extension.equalsIgnoreCase(FilenameUtils.getExtension(file.getName()));
    }

    /**
     * The file name with this extension: appended when the name lacks it; when {@code replace}, an
     * other extension is replaced.
     */
    public String resolve(String name, boolean replace) {
        if (FilenameUtils.getExtension(name).equalsIgnoreCase(extension)) {
            return name;
        }
        String base = replace ? FilenameUtils.removeExtension(name) : name;
        return extension.isEmpty() ? base : base + "." + extension;
    }

    /** The path with this extension on its file name (see {@link #resolve(String, boolean)}). */
    public Path resolve(Path path, boolean replace) {
        String name = resolve(path.getFileName().toString(), replace);
        return path.resolveSibling(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resource && ((Resource) o).extension.equalsIgnoreCase(extension);
    }

    @Override
    public int hashCode() {
        return extension.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return extension;
    }
}
