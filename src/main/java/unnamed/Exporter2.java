package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Writes the index of a set of images: one line per image with its name, size and path. */
public final class Exporter2 {
    private Exporter2() {
    }

    /**
     * Writes the index file and returns the number of segments (lines) written; images that cannot be read
     * are skipped, and reported in {@code log} when {@code warn}. Returns -1 when the file cannot be written.
     */
    public static int export(List<ImageItem> items, File resultFile, boolean warn, StringBuilder log) {
        int count = 0;
        try (BufferedWriter w = Files.newBufferedWriter(resultFile.toPath(), StandardCharsets.UTF_8)) {
            for (ImageItem item : items) {
                int width = item.getWidth();
                int height = item.getHeight();
                if (width <= 0 || height <= 0) {
                    if (warn) {
                        log.append("Skipped unreadable image ").append(item.getPath()).append('\n');
                    }
                    continue;
                }
                w.write(item.getName() + "\t" + width + "\t" + height + "\t" + item.getPath());
                w.newLine();
                count++;
            }
        } catch (IOException e) {
            log.append("Cannot write ").append(resultFile).append(": ").append(e.getMessage()).append('\n');
            return -1;
        }
        log.append(count).append(" images written to ").append(resultFile).append('\n');
        return count;
    }
}
