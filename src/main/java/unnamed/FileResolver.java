package unnamed;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/** Resolves file names against folders, and project folders to their project file. */
public final class FileResolver {
    private FileResolver() {
    }

    /** The file {@code name} in {@code base}; an absolute name stands alone. */
    public static File resolve(Path base, String name) {
        File f = new File(name);
        if (f.isAbsolute() || base == null) {
            return f;
        }
        return base.resolve(name).toFile();
    }

    public static File resolve(File base, String name) {
        return resolve(base == null ? null : base.toPath(), name);
    }

    /**
     * For a folder, the project file it holds: the file named like the folder (any extension);
     * when there is none, the folder itself is returned when {@code strict} is false, null otherwise.
     * A plain file is returned as it is.
     */
    public static File resolveFile(File file, boolean strict) {
        if (file == null || !file.isDirectory()) {
            return file;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile() && FilenameUtils.getBaseName(child.getName()).equalsIgnoreCase(file.getName())) {
                    return child;
                }
            }
        }
        return strict ? null : file;
    }
}
