package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The target job of a scan: copies the output of a tree (the output folder of its import, or its tree file and
 * metadata) to the target folder, reporting the part copied.
 */
class JobRunner {

    private static final int BUFFER = 1 << 16;

    private final TreeBuilder<?> tree;
    private final Path target;
    private volatile float progressPercent;
    private volatile long startTime;

    JobRunner(TreeBuilder<?> tree, Path target) {
        this.tree = tree;
        this.target = target;
    }

    /** The part copied (0..100). */
    float getProgressPercent() {
        return progressPercent;
    }

    /** When the last run started (ms since 1970), 0 before. */
    long getStartTime() {
        return startTime;
    }

    /** Copies the output to the target; the percent copied goes to {@code progress}, what is done to {@code messages}. */
    void run(Consumer<Float> progress, Consumer<String> messages) {
        startTime = System.currentTimeMillis();
        progressPercent = 0;
        Path source = tree.settings != null && tree.settings.outputDir != null ? tree.settings.outputDir
                : tree.getPath();
        if (source == null || !Files.exists(source)) {
            messages.accept("nothing to copy: " + source);
            return;
        }
        try {
            Path base = Files.isDirectory(source) ? source : source.getParent();
            List<Path> files = listFiles(source);
            long total = 0;
            for (Path file : files) {
                total += Files.size(file);
            }
            Files.createDirectories(target);
            long done = 0;
            byte[] buffer = new byte[BUFFER];
            for (Path file : files) {
                Path to = target.resolve(base.relativize(file).toString());
                Files.createDirectories(to.getParent());
                try (InputStream in = Files.newInputStream(file); OutputStream out = Files.newOutputStream(to)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        progressPercent = total == 0 ? 100f : 100f * done / total;
                    }
                }
                progress.accept(progressPercent);
                messages.accept("copied " + file.getFileName() + " to " + to.getParent());
            }
            progressPercent = 100f;
            progress.accept(progressPercent);
            messages.accept(files.size() + " files (" + done + " bytes) copied to " + target);
        } catch (IOException e) {
            Log.logger.error("cannot copy " + source + " to " + target + ": " + e.getMessage());
            messages.accept("cannot copy " + source + " to " + target + ": " + e.getMessage());
        }
    }

    /** The files of a folder (all levels), or a tree file with its metadata file. */
    private List<Path> listFiles(Path source) throws IOException {
        if (Files.isDirectory(source)) {
            try (Stream<Path> walk = Files.walk(source)) {
                return walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
        }
        List<Path> files = new ArrayList<>();
        files.add(source);
        if (tree.metadata.file != null && Files.isRegularFile(tree.metadata.file)) {
            files.add(tree.metadata.file);
        }
        return files;
    }
}
