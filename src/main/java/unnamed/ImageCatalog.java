package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the image catalog: a named folder of images with sub-catalogs. Raw images live in its base
 * folder, published ones in its "published" sub-folder.
 */
public class ImageCatalog {
    public static final String PUBLISHED_FOLDER = "published";

    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private Path baseDirectory;
    public Path getBaseDirectory() { return baseDirectory; }
    public void setBaseDirectory(Path baseDirectory) { this.baseDirectory = baseDirectory; }
    private ImageCatalog parent;
    public ImageCatalog getParent() { return parent; }
    public void setParent(ImageCatalog parent) { this.parent = parent; }
    private ConnectionConfig location;
    public ConnectionConfig getLocation() { return location; }
    public void setLocation(ConnectionConfig location) { this.location = location; }
    private final List<ImageCatalog> children = new ArrayList<>();

    public ImageCatalog() {
    }

    public ImageCatalog(String name, Path baseDirectory, ImageCatalog parent) {
        this.name = name;
        this.baseDirectory = baseDirectory;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
            if (location == null) {
                location = parent.location;
            }
        }
    }

    public List<ImageCatalog> getChildren() { return children; }

    // the page or image the node shows, and the observers of its properties
    private String pagePath;
    private String imagePath;
    private ImageCatalog touchNode;
    private final java.util.Map<ImageProperty, List<java.util.Observer>> observers =
            new java.util.EnumMap<>(ImageProperty.class);

    /** The HTML page of the node (relative to its base folder); none for a node shown as a scene. */
    public String getPagePath() { return pagePath; }

    /** A node without a page of its own is shown as a scene (its image). */
    public boolean isSceneNode() { return pagePath == null || pagePath.trim().isEmpty(); }

    /** The image of the node (relative to its base folder). */
    public String getImagePath() { return imagePath; }

    /** The output level the node belongs to (that of its root when it has none of its own). */
    public OutputLocation getLevel() {
        OutputLocation level = AppContext.findLevel(this);
        return level != null || parent == null ? level : parent.getLevel();
    }

    /** The node shown instead of this one on touch screens (this one when none is set). */
    public ImageCatalog getTouchNode() { return touchNode != null ? touchNode : this; }

    public synchronized void addObserver(ImageProperty property, java.util.Observer observer) {
        List<java.util.Observer> list = observers.computeIfAbsent(property, p -> new ArrayList<>());
        if (!list.contains(observer)) list.add(observer);
    }

    public synchronized void removeObserver(ImageProperty property, java.util.Observer observer) {
        List<java.util.Observer> list = observers.get(property);
        if (list != null) list.remove(observer);
    }

    /** The root catalog this node belongs to. */
    public ImageCatalog getCatalog() {
        ImageCatalog c = this;
        while (c.parent != null) {
            c = c.parent;
        }
        return c;
    }

    /** Where a document with this path is kept in the given state (relative paths are taken in the catalog). */
    public Path resolve(Path path, DocumentStatus status) {
        if (path == null || baseDirectory == null) {
            return path;
        }
        Path base = status == DocumentStatus.PUBLISHED ? baseDirectory.resolve(PUBLISHED_FOLDER) : baseDirectory;
        return path.isAbsolute() ? base.resolve(path.getFileName()) : base.resolve(path);
    }

    /** Writes the catalog's listing (its images, one path a line, sub-catalogs included) to the file. */
    public boolean write(DocumentFormat platform, Path file, DocumentChange change) {
        try (BufferedWriter w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            writeListing(w, this);
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write catalog " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static void writeListing(BufferedWriter w, ImageCatalog c) throws IOException {
        if (c.baseDirectory != null && Files.isDirectory(c.baseDirectory)) {
            try (java.util.stream.Stream<Path> files = Files.list(c.baseDirectory)) {
                for (Path p : (Iterable<Path>) files.filter(ImageItem.fileFilter()).sorted()::iterator) {
                    w.write(p.toString());
                    w.newLine();
                }
            }
        }
        for (ImageCatalog child : c.children) {
            writeListing(w, child);
        }
    }
}
