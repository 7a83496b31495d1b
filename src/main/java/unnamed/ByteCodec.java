package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Reads and writes image bytes: class-path resources, image sizes without decoding, display copies. */
public final class ByteCodec {

    private static volatile boolean enabled;

    private ByteCodec() {
    }

    /** Switches the codec (set from the project's security settings). */
    public static void setEnabled(boolean value) { enabled = value; }

    public static boolean isEnabled() { return enabled; }

    /** The bytes of a class-path resource. */
    public static byte[] readResource(String name) {
        try (InputStream in = ByteCodec.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name)) {
            if (in == null) throw new IOException("No resource " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The image the bytes hold, as int-ARGB pixels. */
    public static BufferedImage decodeImage(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null) throw new IOException("Not an image");
            return toDisplayImage(img);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeImage(BufferedImage image, Path file, ImageFormat format) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            String ext = format.extension();
            if (ext.startsWith(".")) ext = ext.substring(1);
            if (!ImageIO.write(image, ext, file.toFile())) throw new IOException("No writer for " + ext);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The width and height of an image file, read from its header; null when it is not an image. */
    public static Dimension readDimension(File file) {
        return ImageSaver.readSize(file);
    }

    public static Dimension readImageSize(File file) {
        return readDimension(file);
    }

    /** A copy of the image in the screen's RGB format (null for null). */
    public static BufferedImage toDisplayImage(BufferedImage image) {
        if (image == null) return null;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    public static int alphaOf(Color color) {
        return color == null ? 0 : color.getAlpha();
    }
}
