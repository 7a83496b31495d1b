package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NameBuilderTest {

    @TempDir
    Path dir;

    @Test
    void nameWithBracketsIsTakenByAnExistingFile() throws Exception {
        FileOps.finishExport(dir.resolve("first.csv"), true, null, null);
        Files.createFile(dir.resolve("scan[1].csv"));
        assertEquals("scan[1]_2", NameBuilder.buildFileName(null, "scan[1]", true));
    }
}
