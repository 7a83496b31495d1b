package imaging;

import java.io.File;

/** One image of a sequence, kept as its file and loaded on demand. */
public abstract class Frame<T> {
    protected final File file;

    protected Frame(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /** Reads the image; null when it cannot be read. */
    public abstract T loadImage();

    @Override
    public String toString() {
        return file == null ? "" : file.getPath();
    }
}
