package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the program's icons and images from the class path (folder "/icons" unless a folder is given),
 * scales them to the asked size and keeps them in a cache.
 */
public final class IconLoader {
    private static final String DEFAULT_FOLDER = "/icons/";
    private static final Map<String, ImageIcon> icons = new ConcurrentHashMap<>();
    private static final Map<String, BufferedImage> images = new ConcurrentHashMap<>();

    private IconLoader() {
    }

    /** The icon {@code name} of {@code folder} (empty: the default folder), {@code size} pixels high; null when missing. */
    public static ImageIcon load(String folder, String name, int size) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String key = folder + '|' + name + '|' + size;
        ImageIcon cached = icons.get(key);
        if (cached != null) {
            return cached;
        }
        BufferedImage image = loadImage(resourcePath(folder, name));
        if (image == null) {
            return null;
        }
        Image scaled = size > 0 && image.getHeight() != size
                ? image.getScaledInstance(Math.max(1, image.getWidth() * size / image.getHeight()), size, Image.SCALE_SMOOTH)
                : image;
        ImageIcon icon = new ImageIcon(scaled, name);
        icons.put(key, icon);
        return icon;
    }

    public static ImageIcon loadIcon(String folder, String name, int size) {
        return load(folder, name, size);
    }

    public static Icon loadIcon(String name, int size) {
        return load("", name, size);
    }

    public static Icon getIcon(String folder, String name, int size) {
        return load(folder, name, size);
    }

    public static Icon get(String folder, String name, int size) {
        return load(folder, name, size);
    }

    /** The image at a class-path location (absolute, or relative to the default folder); null when missing. */
    public static BufferedImage load(String path) {
        return loadImage(path);
    }

    public static BufferedImage getImage(String path) {
        return loadImage(path);
    }

    public static BufferedImage loadImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        String location = path.startsWith("/") ? path : DEFAULT_FOLDER + path;
        BufferedImage cached = images.get(location);
        if (cached != null) {
            return cached;
        }
        URL url = IconLoader.class.getResource(location);
        if (url == null) {
            Log.logger.warn("Missing image resource " + location);
            return null;
        }
        try (InputStream in = url.openStream()) {
            BufferedImage image = ImageIO.read(in);
            if (image != null) {
                images.put(location, image);
            }
            return image;
        } catch (IOException e) {
            Log.logger.error("Cannot read image " + location + ": " + e.getMessage());
            return null;
        }
    }

    private static String resourcePath(String folder, String name) {
        if (name.startsWith("/")) {
            return name;
        }
        String dir = folder == null || folder.isEmpty() ? DEFAULT_FOLDER : (folder.startsWith("/") ? folder : "/" + folder);
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        return name.contains(".") ? dir + name : dir + name + ".png";
    }
}
