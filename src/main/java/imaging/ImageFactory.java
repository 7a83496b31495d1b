package imaging;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes the bitmaps of image files, one per file, and keeps them until reset. */
public final class ImageFactory {
    public static final ImageFactory instance = new ImageFactory();
    public static final ImageFactory INSTANCE = instance;
    public static final ImageFactory shared = instance;
    public static final ImageFactory annotations = instance;

    private final Map<File, Bitmap> bitmaps = new ConcurrentHashMap<>();

    private ImageFactory() {
    }

    /** The bitmap of the file (made once, then reused). */
    public Bitmap create(File file) {
        return bitmaps.computeIfAbsent(file.getAbsoluteFile(), Bitmap::new);
    }

    public Bitmap load(Path path) {
        return create(path.toFile());
    }

    /** The bitmap of an image held in memory (it has no file). */
    public Bitmap fromImage(java.awt.image.BufferedImage image) {
        return new Bitmap(image, null);
    }

    /** The bitmap showing the pixels of a texture (the same pixels, not a copy). */
    public Bitmap toBitmap(Texture texture) {
        return new Bitmap(texture.getImage(), null);
    }

    /** Starts with no bitmaps. */
    public void init() {
        bitmaps.clear();
    }

    /** Forgets every bitmap made so far. */
    public void reset() {
        bitmaps.clear();
    }

    public int size() {
        return bitmaps.size();
    }
}
