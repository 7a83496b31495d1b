package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The files a point cloud import found, the disk they are on, and the number of points they hold. */
class ScanResult {
    final List<InputFile> files;
    final Path root;
    final long pointCount;

    ScanResult(List<InputFile> files, Path root) {
        this.files = files;
        this.root = root;
        long count = 0;
        if (files != null) {
            for (InputFile file : files) {
                count += countPoints(file.getPath());
            }
        }
        this.pointCount = count;
    }

    /** The point lines of a text point file (a line with three or more numbers); 0 for a file that is no text. */
    static long countPoints(Path file) {
        long count = 0;
        try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (IndexWorker.parsePoint(line) != null) {
                    count++;
                }
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot count the points of " + file + ": " + e.getMessage());
        }
        return count;
    }
}
