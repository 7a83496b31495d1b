package unnamed;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * How model records are written: the stream, the prefix and suffix of the record keys, whether the children of a
 * node are written with it, the folder file paths are written relative to, and a table that renumbers ids.
 */
public class WriteContext {
    private DataOutputStream out;
    private String prefix = "";
    private String suffix = "";
    private boolean recursive;
    private Path baseDir;
    private Map<?, ?> ids;

    public WriteContext out(DataOutputStream out) {
        this.out = out;
        return this;
    }

    public WriteContext prefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
        return this;
    }

    public WriteContext suffix(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        return this;
    }

    public WriteContext recursive(boolean recursive) {
        this.recursive = recursive;
        return this;
    }

    public WriteContext baseDir(Path baseDir) {
        this.baseDir = baseDir;
        return this;
    }

    public WriteContext ids(Map<?, ?> ids) {
        this.ids = ids;
        return this;
    }

    public DataOutputStream getOut() {
        return out;
    }

    public boolean isRecursive() {
        return recursive;
    }

    /** The record key of an id: renumbered through the id table when it holds the id, between prefix and suffix. */
    public String key(long id) {
        Object mapped = ids == null ? null : ids.get(id);
        return prefix + (mapped != null ? mapped : String.valueOf(id)) + suffix;
    }

    /** A file path as it is written: relative to the base folder when one is set and holds the file. */
    public String path(String file) {
        if (file == null || file.isEmpty() || baseDir == null) {
            return file == null ? "" : file;
        }
        Path p = Paths.get(file).toAbsolutePath().normalize();
        Path base = baseDir.toAbsolutePath().normalize();
        return p.startsWith(base) ? base.relativize(p).toString() : file;
    }
}
