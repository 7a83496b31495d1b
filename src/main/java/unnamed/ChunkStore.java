package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Where a point cloud import stores its node files: the node folder in the output folder. It also numbers the input
 * files (a file keeps the index it got first) and lists them in the node folder when opened.
 */
class ChunkStore {
    static final String NODE_FOLDER = "nodes";
    static final String FILE_LIST = "files.txt";

    private final ImportSettings settings;
    private final boolean keepExisting;
    private final List<String> files = new ArrayList<>();
    private Path location;

    /** With {@code keepExisting} false, opening the store deletes the node files of an earlier import. */
    ChunkStore(ImportSettings settings, boolean keepExisting) {
        this.settings = settings;
        this.keepExisting = keepExisting;
    }

    /** The node folder of an import. */
    static Path nodeFolder(ImportSettings settings) {
        return settings.outputDir.resolve(NODE_FOLDER);
    }

    /** Numbers the input file, once. */
    synchronized void register(String path) {
        if (!files.contains(path)) {
            files.add(path);
        }
    }

    /** The number of a registered input file, -1 for another. */
    synchronized int indexOf(String path) {
        return files.indexOf(path);
    }

    /** Makes the node folder in {@code outputDir} (empties it unless kept) and lists the input files there. */
    synchronized void open(Path outputDir) throws IOException {
        Path folder = outputDir.resolve(NODE_FOLDER);
        Files.createDirectories(folder);
        if (!keepExisting) {
            try (DirectoryStream<Path> old = Files.newDirectoryStream(folder, "*.bin")) {
                for (Path p : old) {
                    Files.delete(p);
                }
            }
        }
        Files.write(folder.resolve(FILE_LIST), files, StandardCharsets.UTF_8);
        location = folder;
    }

    /** The node folder once opened (else where it will be). */
    synchronized File getLocation() {
        return (location != null ? location : nodeFolder(settings)).toFile();
    }
}
