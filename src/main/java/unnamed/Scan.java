package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import b.PatchMode;

/**
 * A scan of a document: its id, title and label, the source file it was read from, the folder its
 * files live under, and how it is displayed.
 */
public class Scan {

    private final UUID identifier;
    private String title;
    private String label;
    private File source;
    private Path baseDirectory;
    private DisplayValues displayValues;
    private Plane owner;

    public Scan(UUID identifier, String title, File source, Path baseDirectory) {
        this.identifier = identifier == null ? UUID.randomUUID() : identifier;
        this.title = title;
        this.label = title;
        this.source = source;
        this.baseDirectory = baseDirectory;
    }

    public UUID getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public File getSource() {
        return source;
    }

    public void setSource(File source) {
        this.source = source;
    }

    /** True when the scan's source file exists. */
    public boolean hasFile() {
        return source != null && source.isFile();
    }

    public Path getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(Path baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /** The source path: absolute, or relative to the base directory when {@code relative} and possible. */
    public String getPath(boolean relative) {
        if (source == null) {
            return "";
        }
        Path p = source.toPath().toAbsolutePath();
        if (relative && baseDirectory != null && p.startsWith(baseDirectory.toAbsolutePath())) {
            return baseDirectory.toAbsolutePath().relativize(p).toString();
        }
        return p.toString();
    }

    /**
     * Where a file of a layer in {@code status} is kept: under the base directory, in a folder named
     * after the status (e.g. "raw", "published").
     */
    public Path resolve(Path file, PatchMode status) {
        if (file == null || file.isAbsolute() || baseDirectory == null) {
            return file;
        }
        Path dir = status == null ? baseDirectory : baseDirectory.resolve(status.name().toLowerCase(Locale.ROOT));
        return dir.resolve(file);
    }

    /** The plane the scan was taken on (null when unknown). */
    public Plane getOwner() {
        return owner;
    }

    public void setOwner(Plane owner) {
        this.owner = owner;
    }

    public DisplayValues getDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(DisplayValues displayValues) {
        this.displayValues = displayValues;
    }

    @Override
    public String toString() {
        return title;
    }
}
