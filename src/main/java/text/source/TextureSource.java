package text.source;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

/** The image file of a material's texture, read into a Java3D {@link Texture}. */
public class TextureSource {

    private static final Logger LOG = LogManager.getLogger(TextureSource.class);

    private final Path file;
    private Texture texture;

    private TextureSource(Path file) {
        this.file = file;
    }

    /**
     * Reads the texture image {@code file}; a relative path is taken from the folder {@code base} (that of the
     * material file). Null when no file is named; a source that is not loaded when the image cannot be read.
     */
    public static TextureSource load(Path base, Path file) {
        if (file == null) {
            return null;
        }
        Path resolved = base != null && !file.isAbsolute() ? base.resolve(file) : file;
        TextureSource source = new TextureSource(resolved);
        source.read();
        return source;
    }

    private void read() {
        if (!Files.isRegularFile(file)) {
            LOG.warn("texture not found: " + file);
            return;
        }
        try {
            BufferedImage image = ImageIO.read(file.toFile());
            if (image == null) {
                LOG.warn("not an image: " + file);
                return;
            }
            texture = new TextureLoader(image).getTexture();
        } catch (IOException | RuntimeException e) {
            LOG.warn("cannot read texture " + file, e);
        }
    }

    public boolean isLoaded() {
        return texture != null;
    }

    public Texture getTexture() {
        return texture;
    }
}
