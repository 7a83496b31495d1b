package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest {

    @Test
    void aLogFileWhoseFolderCannotBeMadeDoesNotStopTheCaller(@TempDir Path dir) throws Exception {
        Path file = Files.createFile(dir.resolve("plain"));
        try {
            assertDoesNotThrow(() -> Log.init(file.resolve("app.log")));
        } finally {
            Log.close();
        }
    }
}
