package imaging;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image read from (or written to) a file: its pixels and the file it belongs to. */
public class Bitmap {

    private final BufferedImage image;
    private final Path path;

    public Bitmap(BufferedImage image, Path path) {
        this.image = image;
        this.path = path;
    }

    /** Reads the image file; the bitmap is not valid when the file cannot be read as an image. */
    public static Bitmap read(Path path) {
        BufferedImage img = null;
        try {
            img = ImageIO.read(path.toFile());
        } catch (IOException e) {
            img = null;
        }
        return new Bitmap(img, path);
    }

    public BufferedImage getImage() { return image; }

    public Path getPath() { return path; }

    public boolean isValid() { return image != null; }

    public int getWidth() { return image == null ? 0 : image.getWidth(); }

    public int getHeight() { return image == null ? 0 : image.getHeight(); }

    /** Memory the pixels take: 4 bytes a pixel, or the bytes of the raster's data type when {@code exact}. */
    public long sizeInBytes(boolean exact) {
        if (image == null) return 0L;
        long pixels = (long) image.getWidth() * image.getHeight();
        if (!exact) return pixels * 4L;
        int bits = image.getColorModel().getPixelSize();
        return (pixels * bits + 7) / 8;
    }
}
