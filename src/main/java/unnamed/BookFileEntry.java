package unnamed;

import java.io.File;

/** An entry of the book/map file tree: the path of a page or index file. */
public class BookFileEntry {
    private final String path;

    public BookFileEntry(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
