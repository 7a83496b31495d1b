package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Checks that a path names a readable, non-empty file before it is imported. */
public final class FileProbe {

    private FileProbe() {
    }

    /**
     * True when the path is a readable file with content; false when it is missing or empty.
     * @throws IOException when the file exists but cannot be read
     */
    public static boolean check(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.read() >= 0;
        }
    }
}
