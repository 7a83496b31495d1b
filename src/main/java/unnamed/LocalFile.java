package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * A file of the local file system made by {@link FileFactory}: a plain {@link File} whose changes on disk (create,
 * make folders, rename, delete) are traced through {@link FileFactory#log}.
 */
class LocalFile extends File {

    private static final long serialVersionUID = 1L;

    LocalFile(File file) {
        super(file.getPath());
    }

    LocalFile(URI uri) {
        super(uri);
    }

    LocalFile(File parent, String child) {
        super(parent, child);
    }

    LocalFile(String name) {
        super(name);
    }

    LocalFile(String parent, String child) {
        super(parent, child);
    }

    @Override
    public boolean createNewFile() throws IOException {
        boolean created = super.createNewFile();
        FileFactory.log("create %s: %b", getPath(), created);
        return created;
    }

    /** Makes the folder ({@link #mkdirs()} comes here for each folder it makes). */
    @Override
    public boolean mkdir() {
        boolean made = super.mkdir();
        FileFactory.log("mkdir %s: %b", getPath(), made);
        return made;
    }

    @Override
    public boolean renameTo(File dest) {
        boolean renamed = super.renameTo(dest);
        FileFactory.log("rename %s to %s: %b", getPath(), dest, renamed);
        return renamed;
    }

    @Override
    public boolean delete() {
        boolean deleted = super.delete();
        FileFactory.log("delete %s: %b", getPath(), deleted);
        return deleted;
    }
}
