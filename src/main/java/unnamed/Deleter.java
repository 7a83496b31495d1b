package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.io.FileUtils;

/**
 * Deletes files and folders (now or at exit); an instance is a typed setting value whose ${name} placeholders are
 * filled from a store before it is read as a path, a URI or a string.
 */
public class Deleter<T> {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    private String text;
    private final Class<T> type;

    public Deleter(String text, Class<T> type) {
        this.text = text;
        this.type = type;
    }

    /** Fills the ${name} placeholders from the store (unknown names stay as they are). */
    public Deleter<T> resolve(Map<?, ?> store, Object context) {
        if (text == null || store == null) return this;
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Object v = store.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v.toString() : m.group()));
        }
        m.appendTail(sb);
        text = sb.toString();
        return this;
    }

    public T getValue() {
        if (text == null) return null;
        if (type == Path.class) return type.cast(Paths.get(text));
        if (type == URI.class) return type.cast(URI.create(text));
        if (type == File.class) return type.cast(new File(text));
        return type.cast(text);
    }

    @Override
    public String toString() {
        return text;
    }

    /** Deletes the file, or the folder with everything in it; false when it could not. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return false;
        try {
            FileUtils.forceDelete(file);
            return true;
        } catch (IOException e) {
            Log.logger.warn("Cannot delete " + file + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean delete(Path path) {
        return path != null && delete(path.toFile());
    }

    public static boolean delete(String path) {
        return path != null && !path.isEmpty() && delete(new File(path));
    }

    /** Deletes the file when the program ends. */
    public static void schedule(File file) {
        if (file != null) file.deleteOnExit();
    }

    /** The file for the name: relative names are taken in the user's home folder when asked. */
    public static File toFile(String name, boolean inHome) {
        File f = new File(name);
        return inHome && !f.isAbsolute() ? new File(System.getProperty("user.home"), name) : f;
    }
}
