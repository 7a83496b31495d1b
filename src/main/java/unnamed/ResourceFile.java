package unnamed;

import java.io.File;
import java.net.URI;

/**
 * A temporary file made by {@link FileFactory}: a {@link LocalFile} that is deleted when the program ends.
 */
class ResourceFile extends LocalFile {

    private static final long serialVersionUID = 1L;

    ResourceFile(File file) {
        super(file);
        dropOnExit();
    }

    ResourceFile(URI uri) {
        super(uri);
        dropOnExit();
    }

    ResourceFile(File parent, String child) {
        super(parent, child);
        dropOnExit();
    }

    ResourceFile(String name) {
        super(name);
        dropOnExit();
    }

    ResourceFile(String parent, String child) {
        super(parent, child);
        dropOnExit();
    }

    private void dropOnExit() {
        deleteOnExit();
        FileFactory.log("temporary %s", getPath());
    }
}
