package imaging.loader;

import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.file.Path;

import imaging.Bitmap;

/** Reads image files. */
public final class ImageFileLoader {

    private ImageFileLoader() {
    }

    /**
     * Reads the image file at {@code path}.
     *
     * @throws UncheckedIOException when the file cannot be read as an image
     */
    public static Bitmap load(Path path) {
        Bitmap bitmap = Bitmap.read(path);
        if (!bitmap.isValid()) {
            throw new UncheckedIOException(new IOException("Not a readable image: " + path));
        }
        return bitmap;
    }
}
