package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TripTest {

    @TempDir
    Path tmp;

    @Test
    void commitThatCannotWriteTheFileFails() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", Files.createFile(tmp.resolve("home")).toString());
        try {
            Trip trip = new Trip(null, 1, "north");
            trip.setDescription("first leg");

            assertThrows(UncheckedIOException.class, trip::commit);
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
