package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Collects, while {@code Files.walkFileTree} walks a folder, the files whose name matches a pattern: a glob
 * ({@code *.jpg}) or else a name ending ({@code .jpg}, any case). {@link #files} (also {@link #paths}) holds their
 * absolute paths, sorted once {@link #finish()} is called.
 */
public class JavaFileCollector extends SimpleFileVisitor<Path> {
    public final List<String> files = new ArrayList<>();
    public final List<String> paths = files;

    private final String pattern;
    private final PathMatcher matcher;

    public JavaFileCollector(String pattern) {
        this.pattern = pattern == null ? "" : pattern;
        boolean glob = this.pattern.indexOf('*') >= 0 || this.pattern.indexOf('?') >= 0;
        this.matcher = glob ? FileSystems.getDefault().getPathMatcher("glob:" + this.pattern) : null;
    }

    boolean matches(Path file) {
        Path name = file.getFileName();
        if (name == null) {
            return false;
        }
        if (matcher != null) {
            return matcher.matches(name);
        }
        return name.toString().toLowerCase(Locale.ROOT).endsWith(pattern.toLowerCase(Locale.ROOT));
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        if (attrs.isRegularFile() && matches(file)) {
            files.add(file.toAbsolutePath().toString());
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException e) {
        Log.logger.warn("cannot read " + file + ": " + e.getMessage());
        return FileVisitResult.CONTINUE;
    }

    /** Ends the walk: sorts the files found and logs how many. */
    public void finish() {
        Collections.sort(files);
        Log.logger.debug(files.size() + " files match " + pattern);
    }
}
