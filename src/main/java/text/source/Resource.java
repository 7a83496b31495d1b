package text.source;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * A place text is read from: a file path, a resource of the program (a class path name such as "/texts/a.txt"),
 * or content held in memory ({@link #content}).
 */
public final class Resource {

    private final String location;

    /** The content of an in-memory resource; null for a file or a program resource. */
    public final Object content;

    private Resource(String location, Object content) {
        this.location = Objects.requireNonNull(location);
        this.content = content;
    }

    /** The file or program resource at {@code location}. */
    public static Resource of(Object location) {
        return new Resource(String.valueOf(location), null);
    }

    public String getLocation() {
        return location;
    }

    public boolean isInMemory() {
        return content != null;
    }

    /** The file of this resource; null when it is in memory or no such file exists. */
    Path getFile() {
        if (isInMemory()) {
            return null;
        }
        try {
            Path path = Paths.get(location);
            return Files.isRegularFile(path) ? path : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Where the content is kept. */
    public StorageKind getKind() {
        return isInMemory() ? StorageKind.RAM : getFile() != null ? StorageKind.FILE : StorageKind.CLASSPATH;
    }

    /** Opens the content: the in-memory text, the file, or the program resource. */
    public InputSource toInputSource() {
        return () -> {
            if (isInMemory()) {
                return new ByteArrayInputStream(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            }
            Path file = getFile();
            if (file != null) {
                return Files.newInputStream(file);
            }
            InputStream in = Resource.class.getResourceAsStream(location);
            if (in == null) {
                throw new FileNotFoundException(location);
            }
            return in;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resource && ((Resource) o).location.equals(location)
                && Objects.equals(((Resource) o).content, content);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }

    @Override
    public String toString() {
        return location;
    }
}
