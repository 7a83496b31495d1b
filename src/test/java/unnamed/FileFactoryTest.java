package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFactoryTest {

    private final List<String> lines = new ArrayList<>();

    @TempDir
    Path dir;

    @BeforeEach
    void traceIntoList() {
        FileFactory.logSink = lines::add;
    }

    @AfterEach
    void traceOff() {
        FileFactory.logSink = LogSink.NOP;
    }

    @Test
    void pathWritesReadsAndDeletesThroughTheFileSystem() throws Exception {
        Path file = FileFactory.pathOf(dir).resolve("a.txt");
        Files.write(file, "text".getBytes(StandardCharsets.UTF_8));
        assertEquals("text", new String(Files.readAllBytes(dir.resolve("a.txt")), StandardCharsets.UTF_8));
        assertEquals("a.txt", file.getFileName().toString());
        assertEquals(FileFactory.pathOf(dir), file.getParent());
        Files.delete(file);
        assertFalse(Files.exists(dir.resolve("a.txt")));
        assertTrue(lines.contains("delete " + dir.resolve("a.txt")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("open " + dir.resolve("a.txt"))));
    }

    @Test
    void fileChannelOpensOnATracedPath() throws Exception {
        Path file = FileFactory.pathOf(dir).resolve("d.bin");
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            assertEquals(0, channel.size());
        }
        assertTrue(Files.exists(dir.resolve("d.bin")));
    }

    @Test
    void fileChangesAreTraced() throws Exception {
        File folder = FileFactory.fileInNamed(dir.toString(), "sub");
        assertTrue(folder.mkdirs());
        File file = FileFactory.fileIn(folder, "b.txt");
        assertTrue(file.createNewFile());
        assertTrue(file.delete());
        assertFalse(file.exists());
        assertEquals(List.of("mkdir " + folder.getPath() + ": true", "create " + file.getPath() + ": true",
                "delete " + file.getPath() + ": true"), lines);
    }

    @Test
    void nothingIsTracedByDefault() throws Exception {
        FileFactory.logSink = LogSink.NOP;
        File file = FileFactory.fileNamed(dir.resolve("c.txt").toString());
        assertTrue(file.createNewFile());
        assertTrue(lines.isEmpty());
    }
}
