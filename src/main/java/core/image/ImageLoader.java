package core.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import imaging.Bitmap;
import imaging.ImageFactory;

/** Loads images: the bitmap of a file, or a resource image at a given size (e.g. window icons). */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Bitmap load(Path path) {
        return ImageFactory.instance.load(path);
    }

    /** The image at the URL scaled to {@code size} pixels square; null when it cannot be read. */
    public static Image load(URL url, int size) {
        if (url == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(url);
            if (image == null) {
                return null;
            }
            return image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
        } catch (IOException e) {
            unnamed.Log.logger.error("Cannot read image " + url + ": " + e.getMessage());
            return null;
        }
    }
}
