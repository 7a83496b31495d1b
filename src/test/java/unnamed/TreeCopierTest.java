package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeCopierTest {

    @TempDir
    Path tmp;

    @Test
    void copiesAFolderTree() throws IOException {
        Path source = tmp.resolve("source");
        Files.createDirectories(source.resolve("sub/deeper"));
        Files.writeString(source.resolve("a.txt"), "alpha");
        Files.writeString(source.resolve("sub/deeper/b.txt"), "beta");
        Path target = tmp.resolve("target");

        Files.walkFileTree(source, new TreeCopier(source, target));

        assertEquals("alpha", Files.readString(target.resolve("a.txt")));
        assertEquals("beta", Files.readString(target.resolve("sub/deeper/b.txt")));
        assertTrue(Files.isDirectory(target.resolve("sub/deeper")));
    }

    @Test
    void refusesToOverwriteAnExistingFile() throws IOException {
        Path source = tmp.resolve("source");
        Files.createDirectories(source);
        Files.writeString(source.resolve("a.txt"), "new");
        Path target = tmp.resolve("target");
        Files.createDirectories(target);
        Files.writeString(target.resolve("a.txt"), "old");

        assertThrows(FileAlreadyExistsException.class,
                () -> Files.walkFileTree(source, new TreeCopier(source, target)));
        assertEquals("old", Files.readString(target.resolve("a.txt")));
    }
}
