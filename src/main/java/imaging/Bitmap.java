package imaging;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** An image of a sequence with its file: the pixels are read from the file when first needed. */
public class Bitmap extends Frame<BufferedImage> {

    private final Path path;
    private BufferedImage image;
    private boolean tried;
    private long headerPixels = -1;

    public Bitmap(BufferedImage image, Path path) {
        super(path == null ? null : path.toFile());
        this.path = path;
        this.image = image;
        this.tried = image != null;
    }

    /** The bitmap of an image file (read on first use). */
    public Bitmap(File file) {
        this(null, file == null ? null : file.toPath());
    }

    /** The bitmap of an image file (read on first use). */
    public static Bitmap read(Path path) {
        return new Bitmap(null, path);
    }

    /** Reads the image file once; null when it cannot be read as an image. */
    @Override
    public synchronized BufferedImage loadImage() {
        if (!tried) {
            tried = true;
            try {
                image = file == null ? null : ImageIO.read(file);
            } catch (IOException e) {
                image = null;
            }
        }
        return image;
    }

    public BufferedImage getImage() { return loadImage(); }

    /** The pixels of the image (read from the file on first use; null when it cannot be read). */
    public BufferedImage toBufferedImage() { return loadImage(); }

    public Path getPath() { return path; }

    /** A texture drawing into this bitmap's pixels; null when there are none. */
    public Texture toTexture() {
        BufferedImage i = loadImage();
        return i == null ? null : new Texture(i);
    }

    /**
     * The holder lets go of the pixels: unless it still shows this bitmap they are dropped (a bitmap with a file
     * reads them again when next needed).
     */
    public synchronized void release(Holder<BufferedImage> holder) {
        if (holder != null && holder.contains(this)) {
            return;
        }
        image = null;
        tried = file == null;
    }

    public boolean isValid() { return loadImage() != null; }

    public int getWidth() { BufferedImage i = loadImage(); return i == null ? 0 : i.getWidth(); }

    public int getHeight() { BufferedImage i = loadImage(); return i == null ? 0 : i.getHeight(); }

    /**
     * Memory the pixels take: 4 bytes a pixel (the size taken from the file's header when the pixels are not read,
     * so none are kept), or the exact bits of the colour model when {@code exact}.
     */
    public long sizeInBytes(boolean exact) {
        synchronized (this) {
            if (!exact && image == null) return headerPixels() * 4L;
        }
        BufferedImage i = loadImage();
        if (i == null) return 0L;
        long pixels = (long) i.getWidth() * i.getHeight();
        if (!exact) return pixels * 4L;
        int bits = i.getColorModel().getPixelSize();
        return (pixels * bits + 7) / 8;
    }

    /** Width times height as the file's header gives them (read once); 0 when the file is no readable image. */
    private long headerPixels() {
        if (headerPixels < 0) {
            headerPixels = 0;
            try (ImageInputStream in = file == null ? null : ImageIO.createImageInputStream(file)) {
                Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
                if (readers != null && readers.hasNext()) {
                    ImageReader reader = readers.next();
                    try {
                        reader.setInput(in);
                        headerPixels = (long) reader.getWidth(0) * reader.getHeight(0);
                    } finally {
                        reader.dispose();
                    }
                }
            } catch (IOException e) {
                headerPixels = 0;
            }
        }
        return headerPixels;
    }
}
