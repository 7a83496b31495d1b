package unnamed;

import java.io.File;
import java.io.FileFilter;

/** A rule telling which files are of a kind; a directory walk keeps the files it accepts. */
public abstract class FileMatcher implements FileFilter {

    /** The kind's name (for a file extension: the extension without the dot). */
    public abstract String getName();

    /** True when the file is of this kind. */
    public abstract boolean matches(File file);

    /** The file-name ending of this kind, with its dot. */
    public String getExtension() {
        String name = getName();
        return name == null || name.isEmpty() ? "" : "." + name.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file != null && file.isFile() && matches(file);
    }
}
