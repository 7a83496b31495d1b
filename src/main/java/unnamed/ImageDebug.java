package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * Saves intermediate images of a render for inspection: each goes as a PNG file, named after what it shows and the
 * time, into the debug folder of the program's folder.
 */
public final class ImageDebug {

    /** Where the images are written. */
    public static final Path DIR = AppPaths.dir.resolve("debug");

    private ImageDebug() {
    }

    /** Writes the image as DIR/name-time.png; returns the file, or null when it cannot be written. */
    public static Path save(BufferedImage image, String name) {
        if (image == null) {
            Log.logger.warn("No image to save as " + name);
            return null;
        }
        if (!AppPaths.ensureDirectory(DIR, true)) {
            Log.logger.error("Cannot create " + DIR);
            return null;
        }
        String base = (name == null || name.isEmpty() ? "image" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Path file = DIR.resolve(base + "-" + System.currentTimeMillis() + ".png");
        try {
            if (!ImageIO.write(image, "png", file.toFile())) {
                Log.logger.error("No PNG writer for " + file);
                return null;
            }
            Log.logger.debug("Saved " + file);
            return file;
        } catch (IOException e) {
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
            return null;
        }
    }
}
