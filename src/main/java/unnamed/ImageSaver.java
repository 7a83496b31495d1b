package unnamed;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Reads, transforms and writes images (ImageIO and Java2D). */
public class ImageSaver {

    protected ImageSaver() {
    }

    /** A stream on the image at a file path, or at a class-path location when no such file exists. */
    public static InputStream open(String location) throws IOException {
        File file = new File(location);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        InputStream in = ImageSaver.class.getResourceAsStream(location.startsWith("/") ? location : "/" + location);
        if (in == null) {
            throw new IOException("Image not found: " + location);
        }
        return in;
    }

    public static BufferedImage decode(InputStream in) throws IOException {
        try (InputStream input = in) {
            BufferedImage image = ImageIO.read(input);
            if (image == null) {
                throw new IOException("Unsupported image data");
            }
            return image;
        }
    }

    public static BufferedImage read(Path path) throws IOException {
        BufferedImage image = ImageIO.read(path.toFile());
        if (image == null) {
            throw new IOException("Unsupported image file " + path);
        }
        return image;
    }

    /** The image of the file, null (logged) when it cannot be read. */
    public static BufferedImage load(Path path) {
        try {
            return read(path);
        } catch (IOException e) {
            Log.logger.error("Cannot read image " + path + ": " + e.getMessage());
            return null;
        }
    }

    /** The size of an image file read from its header only; null when unreadable. */
    public static Dimension readSize(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in == null) {
                return null;
            }
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new Dimension(reader.getWidth(0), reader.getHeight(0));
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            Log.logger.error("Cannot read image size of " + file + ": " + e.getMessage());
            return null;
        }
    }

    public static Dimension getImageSize(String path) {
        return readSize(new File(path));
    }

    public static Dimension getImageSize(File file) {
        return readSize(file);
    }

    /** Writes the image in the format; false (logged) on failure. */
    public static boolean write(BufferedImage image, File file, ImageFormat format) {
        if (image == null || file == null) {
            return false;
        }
        ImageFormat f = format == null || format == ImageFormat.UNKNOWN ? ImageFormat.fromFile(file) : format;
        if (f == ImageFormat.UNKNOWN) {
            Log.logger.error("Unknown image format for " + file);
            return false;
        }
        BufferedImage out = image;
        if (f == ImageFormat.JPG || f == ImageFormat.BMP) {
            out = convert(image, BufferedImage.TYPE_INT_RGB, 0);
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return false;
            }
            return ImageIO.write(out, f.formatName(), file);
        } catch (IOException e) {
            Log.logger.error("Cannot write image " + file + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean save(BufferedImage image, File file, ImageFormat format) {
        return write(image, file, format);
    }

    public static boolean save(BufferedImage image, Path path, ImageFormat format) {
        return write(image, path.toFile(), format);
    }

    public static boolean save(BufferedImage image, String path, ImageFormat format) {
        return write(image, new File(path), format);
    }

    /** Rewrites an image file in the format of the target file's extension. */
    public static boolean convert(File source, File target) {
        BufferedImage image = load(source.toPath());
        return image != null && write(image, target, ImageFormat.fromFile(target));
    }

    /** A copy of the image with the given pixel type (same type: the image itself). */
    public static BufferedImage convert(BufferedImage image, int type, int depth) {
        if (image.getType() == type) {
            return image;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /** The part of the image in the rectangle, clipped to the image, as an independent copy. */
    public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
        int x0 = Math.max(0, x);
        int y0 = Math.max(0, y);
        int w = Math.max(1, Math.min(width, image.getWidth() - x0));
        int h = Math.max(1, Math.min(height, image.getHeight() - y0));
        BufferedImage out = new BufferedImage(w, h, imageType(image));
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image.getSubimage(x0, y0, w, h), 0, 0, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /** The image drawn at the given size (bilinear). */
    public static BufferedImage scale(BufferedImage image, int width, int height) {
        return resample(image, width, height, 1);
    }

    public static BufferedImage resize(BufferedImage image, int width, int height) {
        return scale(image, width, height);
    }

    /** The image scaled by a factor of its size (0.5: half the size). */
    public static BufferedImage scale(BufferedImage image, double factor) {
        int w = (int) Math.max(1, Math.round(image.getWidth() * factor));
        int h = (int) Math.max(1, Math.round(image.getHeight() * factor));
        return scale(image, w, h);
    }

    /**
     * The image drawn at the given size; {@code mode} 0 takes the nearest pixel, 1 interpolates
     * bilinearly, 2 or more bicubically, and a negative mode uses area averaging.
     */
    public static BufferedImage resample(BufferedImage image, int width, int height, int mode) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        BufferedImage out = new BufferedImage(w, h, imageType(image));
        Graphics2D g = out.createGraphics();
        try {
            if (mode < 0) {
                g.drawImage(image.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING), 0, 0, null);
            } else {
                Object hint = mode == 0 ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
                        : mode == 1 ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC;
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                g.drawImage(image, 0, 0, w, h, null);
            }
        } finally {
            g.dispose();
        }
        return out;
    }

    /**
     * A 360-degree panorama turned by {@code turns} of a full turn: the same size, its columns shifted circularly by
     * {@code round(turns * width)}, so that column x of the result is column x + shift of the image.
     */
    public static BufferedImage rotate(BufferedImage image, float turns) {
        int w = image.getWidth();
        int shift = Math.floorMod(Math.round(turns * w), w);
        BufferedImage out = new BufferedImage(w, image.getHeight(), imageType(image));
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image, -shift, 0, null);
            g.drawImage(image, w - shift, 0, null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /** The image mirrored left to right. */
    public static BufferedImage mirror(BufferedImage image) {
        int w = image.getWidth();
        BufferedImage out = new BufferedImage(w, image.getHeight(), imageType(image));
        Graphics2D g = out.createGraphics();
        try {
            g.drawImage(image, w, 0, -w, image.getHeight(), null);
        } finally {
            g.dispose();
        }
        return out;
    }

    /** The raw pixel data of the whole image (its raster's data elements). */
    public static Object pixelData(BufferedImage image) {
        return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
    }

    /** The 0..255 value of a channel in a packed ARGB colour. */
    public static int extractChannel(int argb, Channel channel) {
        return channel.of(argb);
    }

    /**
     * Cuts the image into square tiles of the given size (the last row and column may be smaller) and hands each
     * tile with its column and row to the action, row by row. With stopOnFailure the first tile whose action
     * returns false ends the walk. True when every action handed a tile returned true.
     */
    public static boolean forEachTile(BufferedImage image, int tileSize, boolean stopOnFailure,
            java.util.function.BiFunction<geometry.Size, BufferedImage, Boolean> action) {
        boolean ok = true;
        for (int row = 0; row * tileSize < image.getHeight(); row++) {
            for (int column = 0; column * tileSize < image.getWidth(); column++) {
                BufferedImage tile = crop(image, column * tileSize, row * tileSize, tileSize, tileSize);
                if (!Boolean.TRUE.equals(action.apply(new geometry.Size(column, row), tile))) {
                    ok = false;
                    if (stopOnFailure) {
                        return false;
                    }
                }
            }
        }
        return ok;
    }

    protected static int imageType(BufferedImage image) {
        int type = image.getType();
        return type == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : type;
    }
}
