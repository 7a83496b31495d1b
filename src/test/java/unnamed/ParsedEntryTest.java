package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParsedEntryTest {

    @TempDir
    Path dir;

    @Test
    void appliedEntryKeepsTheStoredExtension() throws Exception {
        Path xml = dir.resolve("store.xml");
        Files.write(xml, "<store><entry name=\"a\"><key>report</key><extension>csv</extension></entry></store>"
                .getBytes(StandardCharsets.UTF_8));
        List<ParsedEntry> entries = ParsedEntry.parse(xml.toFile(), null);
        entries.get(0).apply();
        assertEquals("report.csv", entries.get(0).getResult());
    }
}
