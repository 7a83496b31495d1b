package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Writes the entities of one group into a text file of their own: a header with the fields, then their rows. */
public final class GroupWriter {

    /** How group files are written: file extension, field separator and character set. */
    public record Options(String extension, String separator, Charset charset) {
        public static final Options DEFAULT = new Options("txt", "\t", StandardCharsets.UTF_8);
    }

    private GroupWriter() {
    }

    /**
     * Writes the items of one group to {@code dir/key.txt}: the first item's headers, then each item's info and data
     * lines. The reporter is told which file is written and why it failed; false when the file cannot be written.
     */
    public static boolean write(Path dir, String key, List<Item> items, ProgressListener reporter) {
        if (items == null || items.isEmpty()) {
            return true;
        }
        Options options = Options.DEFAULT;
        Path file = dir.resolve(key + "." + options.extension());
        reporter.info(file.toString());
        try (BufferedWriter writer = Files.newBufferedWriter(file, options.charset())) {
            writer.write(String.join(options.separator(), items.get(0).getHeaders()));
            writer.newLine();
            for (Item item : items) {
                item.writeInfo(writer);
                item.writeData(writer);
            }
            return true;
        }
        catch (IOException ex) {
            reporter.error(Log.describe(ex));
            return false;
        }
    }

    /** Writes {@code dir/key.ext}; false when the file cannot be written. */
    public static boolean write(Path dir, String key, List<Entity> entities, Options options) {
        if (entities == null || entities.isEmpty()) {
            return true;
        }
        Path file = dir.resolve(key + "." + options.extension());
        try (BufferedWriter writer = Files.newBufferedWriter(file, options.charset())) {
            writer.write(String.join(options.separator(), entities.get(0).getFields()));
            writer.newLine();
            for (Entity entity : entities) {
                entity.writeMsz(writer);
                entity.writeVsz(writer);
            }
            return true;
        }
        catch (IOException ex) {
            Log.logger.error(Log.describe(ex));
            return false;
        }
    }
}
