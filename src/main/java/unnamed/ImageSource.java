package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import imaging.Bitmap;

/**
 * The source image of an item: its layers (one image file per {@link ImageSpec}, kept in the item's folder and
 * read when first used) and how it is cut into tiles for export (sizes, rows, border, skew, depth, tile format).
 */
public class ImageSource {

    private final Path folder;
    private final String title;
    private final Map<ImageSpec, Bitmap> layers = new HashMap<>();
    private Dimension size;
    private Dimension originalSize;
    private int tileRows = -1;
    private int border;
    private double skew;
    private int depth;
    private String tileFormat = ImageFormat.JPG.formatName();

    public ImageSource(Path folder, String title) {
        this.folder = folder;
        this.title = title == null ? "" : title;
    }

    public Path getFolder() {
        return folder;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The layer of the given kind: the image file of that layer in the folder (read on first use); a layer that has
     * no file but an original image ({@link #deriveFrom}) is made from that image.
     */
    public synchronized Bitmap getLayer(ImageSpec spec) {
        return layers.computeIfAbsent(spec, s -> {
            Path file = folder.resolve(fileName(s, title, true));
            Path from = originals.get(s);
            if (from == null || (java.nio.file.Files.isRegularFile(file)
                    && !file.toAbsolutePath().equals(from.toAbsolutePath()))) {
                return Bitmap.read(file);
            }
            BufferedImage image = Bitmap.read(from).getImage();
            if (image == null) {
                return Bitmap.read(file);
            }
            image = new ImageLayerFiles(from).deriveImage(s, image);
            if (s.getFormat() == ColorKind.GRAY) {
                image = ImageSaver.convert(image, BufferedImage.TYPE_BYTE_GRAY, 8);
            }
            return new Bitmap(image, file);
        });
    }

    /** The image files the layers without a file of their own are made from. */
    private final Map<ImageSpec, Path> originals = new HashMap<>();

    /** Makes the layer {@code spec}, when it has no file, from the image file {@code original} (see getLayer). */
    public synchronized void deriveFrom(ImageSpec spec, Path original) {
        originals.put(spec, original);
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size == null ? null : new Dimension(size);
    }

    public void setOriginalSize(Dimension originalSize) {
        this.originalSize = originalSize == null ? null : new Dimension(originalSize);
    }

    public void setTileRows(int tileRows) {
        this.tileRows = tileRows;
    }

    /** The tile size; each tile is cut with this border around it. */
    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public double getSkew() {
        return skew;
    }

    public void setSkew(double skew) {
        this.skew = skew;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setTileFormat(String tileFormat) {
        this.tileFormat = tileFormat;
    }

    /** The file name of a layer: the title and the layer's suffix, with the image extension when asked. */
    public static String fileName(ImageSpec spec, String title, boolean withExtension) {
        String name = (title == null ? "" : title.trim()) + spec.getSuffix();
        return withExtension ? ImageFormat.PNG.fileName(name, false) : name;
    }

    /**
     * The name part that tells layer variants apart: the title, the colour kind and layout (and flips) of the
     * layer, and its suffix when asked.
     */
    public static String baseName(ImageSpec spec, String title, boolean withSuffix) {
        StringBuilder s = new StringBuilder(title == null ? "" : title.trim());
        if (s.length() > 0) s.append('_');
        s.append(String.valueOf(spec.getFormat()).toLowerCase(Locale.ROOT));
        s.append('_').append(String.valueOf(spec.getLayout()).toLowerCase(Locale.ROOT));
        if (spec.isFlipX()) s.append("_fx");
        if (spec.isFlipY()) s.append("_fy");
        if (withSuffix) s.append(spec.getSuffix());
        return s.toString();
    }

    /** The file of one export tile: folder/subFolder/prefix + title + "_row_col" + layer suffix + ".jpg". */
    public static Path tilePath(int row, int col, Path folder, String subFolder, String prefix, String title, ImageSpec spec) {
        Path dir = subFolder == null || subFolder.isEmpty() ? folder : folder.resolve(subFolder);
        String name = (prefix == null ? "" : prefix) + (title == null ? "" : title) + "_" + row + "_" + col + spec.getSuffix();
        return dir.resolve(ImageFormat.JPG.fileName(name, false));
    }
}
