package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.Base64;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * A project archive kept as one XML properties file: its name and version, further properties, and the content of
 * the files added to it (Base64, under their path relative to the base folder).
 */
public class ArchiveWriter {
    private static final String NAME_KEY = "name";
    private static final String VERSION_KEY = "version";
    private static final String CONTENT_PREFIX = "content:";

    private final Properties properties = new Properties();
    private Path baseDir;

    private ArchiveWriter() {
    }

    /** A new archive named after {@code source}; its version is the time the source was last changed. */
    public static ArchiveWriter fromFile(File source) throws IOException {
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath());
        }
        ArchiveWriter writer = new ArchiveWriter();
        writer.properties.setProperty(NAME_KEY, FilenameUtils.getBaseName(source.getName()));
        writer.properties.setProperty(VERSION_KEY, Instant.ofEpochMilli(source.lastModified()).toString());
        return writer;
    }

    /** The archive stored in {@code file}, or null when there is none yet. */
    public static ArchiveWriter readInfo(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        ArchiveWriter writer = new ArchiveWriter();
        try (InputStream in = Files.newInputStream(file)) {
            writer.properties.loadFromXML(in);
        }
        return writer;
    }

    public void setBaseDir(Path baseDir) {
        this.baseDir = baseDir;
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public String getName() {
        return properties.getProperty(NAME_KEY);
    }

    public String getVersion() {
        return properties.getProperty(VERSION_KEY);
    }

    /** Adds the content of {@code file}, named by its path below the base folder (its file name without one). */
    public void addContent(Path file) throws IOException {
        Path name = baseDir != null
                ? baseDir.toAbsolutePath().normalize().relativize(file.toAbsolutePath().normalize())
                : file.getFileName();
        String entry = FilenameUtils.separatorsToUnix(name.toString());
        properties.setProperty(CONTENT_PREFIX + entry, Base64.getEncoder().encodeToString(Files.readAllBytes(file)));
    }

    /** Writes the archive to {@code target}, replacing an older one; false when it could not be written. */
    public boolean writeTo(Path target) {
        Path dir = target.toAbsolutePath().getParent();
        Path temp = null;
        try {
            Files.createDirectories(dir);
            temp = Files.createTempFile(dir, target.getFileName().toString(), ".tmp");
            try (OutputStream out = Files.newOutputStream(temp)) {
                properties.storeToXML(out, getName());
            }
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Log.logger.error("cannot write archive " + target + ": " + e.getMessage());
            if (temp != null) {
                temp.toFile().delete();
            }
            return false;
        }
    }
}
