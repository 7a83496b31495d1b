package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

/** The folders of the program and small file and folder helpers. */
public final class AppPaths {

    /** The program's folder in the user's home. */
    public static final Path dir = Paths.get(System.getProperty("user.home"), ".app");
    /** Where file choosers start. */
    public static final Path defaultDir = Paths.get(System.getProperty("user.home"));
    public static final Path DEFAULT_PATH = dir.resolve("license");
    public static final Path defaultLogPath = dir.resolve("logs");

    private AppPaths() {
    }

    public static Path get(String first, String... more) {
        return Paths.get(first, more);
    }

    public static Path getDataDir() {
        return dir.resolve("data");
    }

    /** Creates the folder (and its parents); false when it cannot be made. */
    public static boolean ensureDirectory(Path path, boolean quiet) {
        try {
            Files.createDirectories(path);
            return true;
        } catch (IOException e) {
            if (!quiet) Log.logger.error("Cannot create folder " + path, e);
            return false;
        }
    }

    public static boolean ensureDirectory(Path path) {
        return ensureDirectory(path, false);
    }

    /** Empties the folder (deletes and makes it again). */
    public static boolean recreateDirectory(Path path, boolean quiet) {
        if (!delete(path, quiet)) return false;
        return ensureDirectory(path, quiet);
    }

    /** Makes the output folder ready: created when missing; false when it cannot be written. */
    public static boolean prepare(Path path, boolean quiet) {
        return ensureDirectory(path, quiet) && Files.isWritable(path);
    }

    /** True when the folder the file goes into exists (made when missing) and can be written. */
    public static boolean isUsable(Path file) {
        Path folder = file == null ? null : file.toAbsolutePath().getParent();
        return folder != null && ensureDirectory(folder, false) && Files.isWritable(folder);
    }

    public static boolean isEmptyDirectory(Path path) {
        if (!Files.isDirectory(path)) return false;
        try (Stream<Path> s = Files.list(path)) {
            return !s.findAny().isPresent();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean delete(Path path, boolean quiet) {
        if (path == null || !Files.exists(path)) return true;
        try (Stream<Path> s = Files.walk(path)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
            return true;
        } catch (IOException e) {
            if (!quiet) Log.logger.error("Cannot delete " + path, e);
            return false;
        }
    }

    /** Creates the file (and its folder) when it does not exist. */
    public static boolean ensureExists(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) Files.createDirectories(parent.toPath());
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Log.logger.error("Cannot create " + file, e);
            return false;
        }
    }

    /** Makes a file ready to be written anew: its folder exists and an old copy is gone. */
    public static boolean prepareFile(File file) {
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) Files.createDirectories(parent.toPath());
            Files.deleteIfExists(file.toPath());
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot prepare " + file, e);
            return false;
        }
    }

    /** The files of the folder the filter accepts; with {@code recursive}, those of sub-folders too. */
    public static List<File> listFiles(File dir, ArchiveInfo filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return result;
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) result.addAll(listFiles(f, filter, true));
            } else if (filter == null || filter.accept(f)) {
                result.add(f);
            }
        }
        return result;
    }

    public static String withoutExtension(String name) {
        return FilenameUtils.removeExtension(name);
    }

    /** The file name with its extension replaced by {@code extension} (with or without the dot). */
    public static String adjustName(String name, String extension) {
        String ext = extension == null ? "" : extension.startsWith(".") || extension.isEmpty() ? extension : "." + extension;
        return withoutExtension(name) + ext;
    }
}
