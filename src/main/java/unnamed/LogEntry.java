package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

/**
 * One line of the file log written by {@link LogAppender}: name, folder, extension, size in bytes, creation,
 * modification and last access time and SHA-256 checksum of a file, joined by the separator and ended by a line
 * break.
 */
public class LogEntry {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final String line;

    public LogEntry(File file, char separator) {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new IllegalArgumentException("not a readable file: " + file);
        }
        Path path = file.toPath();
        try {
            BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
            String[] fields = {
                    file.getName(),
                    file.getAbsoluteFile().getParent(),
                    FilenameUtils.getExtension(file.getName()),
                    Long.toString(attributes.size()),
                    format(attributes.creationTime()),
                    format(attributes.lastModifiedTime()),
                    format(attributes.lastAccessTime()),
                    checksum(path)
            };
            line = String.join(String.valueOf(separator), fields) + System.lineSeparator();
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    private static String format(FileTime time) {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date(time.toMillis()));
    }

    static String checksum(Path path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = Files.newInputStream(path)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Override
    public String toString() {
        return line;
    }
}
