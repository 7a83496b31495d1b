package source;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * A source image of a render (e.g. the mask a gradient is computed from): given in memory or as an image file, read
 * when first needed. It is valid when it has pixels.
 */
public class SourceImage {

    private final Path path;
    private BufferedImage image;
    private boolean read;

    public SourceImage(BufferedImage image) {
        this.path = null;
        this.image = image;
        this.read = true;
    }

    public SourceImage(Path path) {
        this.path = path;
    }

    private synchronized BufferedImage image() {
        if (!read) {
            read = true;
            try {
                image = path == null ? null : ImageIO.read(path.toFile());
            } catch (IOException e) {
                image = null;
            }
        }
        return image;
    }

    /** True when the image has pixels (a file that cannot be read is not valid). */
    public boolean isValid() {
        BufferedImage i = image();
        return i != null && i.getWidth() > 0 && i.getHeight() > 0;
    }

    public int getWidth() {
        BufferedImage i = image();
        return i == null ? 0 : i.getWidth();
    }

    public int getHeight() {
        BufferedImage i = image();
        return i == null ? 0 : i.getHeight();
    }

    /** The pixels as an ARGB image (a copy when the source is of another type); null when not valid. */
    public BufferedImage toImage() {
        BufferedImage i = image();
        if (i == null || i.getType() == BufferedImage.TYPE_INT_ARGB) {
            return i;
        }
        BufferedImage argb = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = argb.createGraphics();
        g.drawImage(i, 0, 0, null);
        g.dispose();
        return argb;
    }

    @Override
    public String toString() {
        return path != null ? path.toString() : "SourceImage[" + getWidth() + "x" + getHeight() + "]";
    }
}
