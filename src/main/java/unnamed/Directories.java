package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** File and folder helpers: creating folders, reading and appending text, and the single-instance lock file. */
public class Directories {

    /** Set (not null) on a normal run: the header builder branches only on an unset one. */
    private static final int[] values = new int[0];
    private static FileLock heldLock;

    public static int[] getValues() {
        return values;
    }

    /** Creates the folder (and its parents) if needed; false when it cannot be made. */
    public static boolean ensureExists(Path directory) {
        if (directory == null) return false;
        try {
            Files.createDirectories(directory);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Makes the parent folder of the file so that it can be written; false when it cannot. */
    public static boolean prepare(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    /** The whole text of the file, trimmed; null when it cannot be read. */
    public static String read(Path path) {
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    /** Appends the line to the file (creating it), unless it is already there when unique is asked. */
    public static boolean append(Path file, String line, boolean unique) {
        try {
            if (unique && Files.exists(file) && Files.readAllLines(file, StandardCharsets.UTF_8).contains(line)) {
                return true;
            }
            Files.write(file, (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            Log.logger.warn("Cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }

    /** Takes an exclusive lock on the file for the life of the process; false when another process holds it. */
    @SuppressWarnings("resource")
    public static synchronized boolean lock(File lockFile) {
        try {
            prepare(lockFile);
            RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
            FileLock lock = raf.getChannel().tryLock();
            if (lock == null) {
                raf.close();
                return false;
            }
            heldLock = lock;
            lockFile.deleteOnExit();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized boolean isLocked() {
        return heldLock != null && heldLock.isValid();
    }
}
