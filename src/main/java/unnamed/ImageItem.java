package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

import geometry.Matrix4;

/**
 * An image file of a project or folder: its path, size, the catalog it comes from, its placement
 * (position and u, v, t axes) and the export settings of its document.
 */
public class ImageItem {
    /** How the file name of an exported image is formed. */
    public static final ImageFormat FILE_NAMING = ImageFormat.JPG;
    /** Below this many pixels an image is small (fewer layer sizes are made). */
    private static final long SMALL_PIXELS = 2_000_000L;
    /** The last run of digits of a file name. */
    private static final java.util.regex.Pattern PAGE_NUMBER = java.util.regex.Pattern.compile("(\\d+)(?!.*\\d)");

    private final Path path;
    private final ImageCatalog source;
    private final boolean readOnly;
    private Dimension size;
    private final Info info = new Info();
    private final Set<ImageSpec> specs = new LinkedHashSet<>();
    private ImageSpec imageSpec;
    public ImageSpec getImageSpec() { return imageSpec; }
    public void setImageSpec(ImageSpec imageSpec) { this.imageSpec = imageSpec; }
    private ImageSource imageSource;
    public ImageSource getImageSource() { return imageSource; }
    public void setImageSource(ImageSource imageSource) { this.imageSource = imageSource; }
    private ImageLayerFiles context;
    public ImageLayerFiles getContext() { return context; }
    public void setContext(ImageLayerFiles context) { this.context = context; }
    private Point3f position = new Point3f();
    public Point3f getPosition() { return position; }
    public void setPosition(Point3f position) { this.position = position; }
    private Vector3f uAxis = new Vector3f(1, 0, 0);
    public Vector3f getUAxis() { return uAxis; }
    private Vector3f vAxis = new Vector3f(0, 1, 0);
    public Vector3f getVAxis() { return vAxis; }
    private Vector3f tAxis = new Vector3f(0, 0, 1);
    public Vector3f getTAxis() { return tAxis; }
    private int layerIndex;
    public int getLayerIndex() { return layerIndex; }
    private boolean tiled;
    public void setTiled(boolean tiled) { this.tiled = tiled; }
    private int compression;
    public void setCompression(int compression) { this.compression = compression; }
    private int mode;
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    private int opacity = 100;
    public int getOpacity() { return opacity; }
    public void setOpacity(int opacity) { this.opacity = opacity; }
    private String description = "";
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    private String keywords = "";
    public String getKeywords() { return keywords; }
    private Date date;
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    private String baseName;
    public String getBaseName() { return baseName; }
    public void setBaseName(String baseName) { this.baseName = baseName; }
    private boolean dirty;
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    private PropertyMap properties = new PropertyMap();
    public PropertyMap getProperties() { return properties; }
    /** The extra property {@code key} of the item (kept under the key's name), or null. */
    public Object getProperty(ItemProperty key) { return properties == null ? null : properties.get(key.name()); }
    public void setProperties(PropertyMap properties) { this.properties = properties; }
    private float minVisibleScale;
    private Matrix4 matrix;
    public Matrix4 getMatrix() { return matrix; }
    public void setMatrix(Matrix4 matrix) { this.matrix = matrix; }
    private Resolution resolution;
    public void setResolution(Resolution resolution) { this.resolution = resolution; }
    /** The label of the exported page, a setting whose ${name} placeholders are filled when read. */
    private Deleter<?> label;
    public void setLabel(Deleter<?> label) { this.label = label; }

    /** The image file itself. */
    public Path getSourcePath() { return path; }

    /** The page document the image belongs to: its catalog's page file, or the image file when it has none. */
    public Path getDocumentPath() {
        if (source == null || source.isSceneNode() || source.getBaseDirectory() == null) {
            return path.toAbsolutePath();
        }
        return source.getBaseDirectory().resolve(source.getPagePath().trim()).toAbsolutePath();
    }

    /** The page number in the file name (its last run of digits, e.g. scan_012 is page 12); 0 when it has none. */
    public int getPageNumber() {
        java.util.regex.Matcher m = PAGE_NUMBER.matcher(baseName == null ? "" : baseName);
        if (!m.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(m.group(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The scan format the file is by its extension (UNDEFINED for a plain image). */
    public ScanFormat getScanFormat() {
        return ScanFormat.of(FilenameUtils.getExtension(getName()));
    }

    public ImageItem(Path path, ImageCatalog source) {
        this(path, source, false);
    }

    public ImageItem(Path path, ImageCatalog source, boolean readOnly) {
        this.path = path;
        this.source = source;
        this.readOnly = readOnly;
        this.baseName = path == null ? "" : FilenameUtils.getBaseName(path.getFileName().toString());
        this.context = path == null ? null : new ImageLayerFiles(path);
    }

    /** The image files a folder walk keeps. */
    public static Predicate<Path> fileFilter() {
        return p -> p != null && Files.isRegularFile(p) && ImageFormat.fromFileName(p.getFileName().toString()) != ImageFormat.UNKNOWN;
    }

    public static String keywordsOf(ImageItem item) {
        return item.keywords == null ? "" : item.keywords;
    }

    /** Releases what a page kept of its images. */
    public static void release(MapPage page) {
        if (page != null) {
            page.release();
        }
    }

    public Path getPath() { return path; }
    public ImageCatalog getSource() { return source; }
    public boolean isReadOnly() { return readOnly; }
    public Path getFolder() { return path.toAbsolutePath().getParent(); }
    public String getName() { return path.getFileName().toString(); }
    public String getTitle() { return baseName; }
    public Info getInfo() { return info; }

    public int getWidth() { return size().width; }
    public int getHeight() { return size().height; }

    private Dimension size() {
        if (size == null) {
            Dimension d = ImageSaver.readSize(path.toFile());
            size = d == null ? new Dimension(0, 0) : d;
        }
        return size;
    }

    public boolean isSmall() {
        return (long) getWidth() * getHeight() < SMALL_PIXELS;
    }

    public void addSpec(ImageSpec spec) { specs.add(spec); }
    public boolean supports(ImageSpec spec) { return specs.contains(spec); }

    private final Set<imaging.Holder<ImageItem>> holders = new LinkedHashSet<>();

    private final Set<imaging.Holder<?>> locks = new LinkedHashSet<>();
    private MaskView maskView;

    /** The holder (an export, a view) keeps the item's images from being changed until it unlocks them. */
    public synchronized void lock(imaging.Holder<?> holder) { locks.add(holder); }
    public synchronized void unlock(imaging.Holder<?> holder) { locks.remove(holder); }
    /** Lets go of every lock on the item. */
    public synchronized void unlockAll() { locks.clear(); }
    public synchronized boolean isLocked() { return !locks.isEmpty(); }

    /** The placement of the image (camera to world); null when the image is not placed. */
    public Matrix4 getTransform() { return matrix; }

    /** The view showing the mask of the item's last export (made on first use). */
    public synchronized MaskView getMaskView() {
        if (maskView == null) {
            maskView = new MaskView();
        }
        return maskView;
    }

    /** Registers a holder (a view or task working on the item's images). */
    public void addListener(imaging.Holder<ImageItem> holder) { holders.add(holder); }
    public void removeListener(imaging.Holder<ImageItem> holder) { holders.remove(holder); }

    /** The layer {@code spec} of the image; {@link imaging.ConvertMode#RELOAD} reads it again from its file. */
    public imaging.Bitmap convert(imaging.ConvertMode mode, ImageSpec spec) { return context.convert(spec, mode); }

    /** Visible when the item is at or above its minimal display scale. */
    public boolean isVisible(Item item, float scale) {
        return item != null && scale >= minVisibleScale;
    }

    /** Forgets the cached size and marks the item clean. */
    public void reset() {
        size = null;
        dirty = false;
    }

    /**
     * Writes the outputs the boxes ask for into {@code targetDir}, reporting 0..100 to {@code progress}: with
     * {@code first} a copy of the image, with {@code second} a copy named with {@code suffix} (converted to JPG when
     * {@code convert}); {@code verify}: each output is read back. Returns whether the outputs are usable.
     */
    public boolean process(String targetDir, String suffix, boolean convert, boolean first, boolean verify,
            boolean second, String mode, IntConsumer progress, double maxSeconds) {
        long start = System.currentTimeMillis();
        progress.accept(0);
        File dir = new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.logger.error("Cannot create " + dir);
            return false;
        }
        String extension = "." + FilenameUtils.getExtension(getName());
        boolean ok = !first || write(new File(dir, baseName + extension), false, verify);
        progress.accept(50);
        if (second) {
            String name = baseName + (suffix == null ? "" : suffix);
            name = convert ? ImageFormat.JPG.withSuffix(name, false) : name + extension;
            ok &= write(new File(dir, name), convert, verify);
        }
        progress.accept(100);
        if (maxSeconds > 0 && (System.currentTimeMillis() - start) / 1000.0 > maxSeconds) {
            Log.logger.warn("Processing " + getName() + " took longer than " + maxSeconds + " s");
        }
        return ok;
    }

    /** Copies (or converts to JPG) the image to {@code target}; with {@code verify} the output is read back. */
    private boolean write(File target, boolean convert, boolean verify) {
        boolean ok = convert && ImageSaver.convert(path.toFile(), target);
        if (!convert) {
            try {
                Files.copy(path, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                ok = true;
            } catch (IOException e) {
                Log.logger.error("Cannot copy " + path + ": " + e.getMessage());
            }
        }
        return ok && (!verify || ImageSaver.readSize(target) != null);
    }

    /** Facts about the file. */
    public class Info {
        /**
         * The file was made by the program (a derived layer, or an image converter's output, named by its layer
         * alone), not given by the user.
         */
        public boolean isGenerated() {
            String n = getName().toLowerCase();
            String base = FilenameUtils.getBaseName(n);
            return n.contains("_thumb") || n.contains("_tile") || n.startsWith(".")
                    || ImageSpec.allValues().anyMatch(spec -> ImageSource.baseName(spec, "", false).equals(base));
        }
    }
}
