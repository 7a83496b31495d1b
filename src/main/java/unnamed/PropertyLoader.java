package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads the settings an item carries: "key=value" parts separated by new lines or ';', either given as text or in
 * the file the text names. A key without '=' is a flag and gets the empty string as value.
 */
public final class PropertyLoader {

    private PropertyLoader() {
    }

    /** The settings of {@code source} (a file path or the settings text); null when there is none. */
    public static PropertyMap load(String source) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        String text = source;
        try {
            Path path = Paths.get(source.trim());
            if (Files.isRegularFile(path)) {
                text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
        } catch (InvalidPathException | IOException e) {
            Log.logger.debug("settings are no readable file: " + e.getMessage());
        }
        PropertyMap map = new PropertyMap();
        for (String part : text.split("[;\\r\\n]+")) {
            String p = part.trim();
            if (p.isEmpty() || p.startsWith("#")) {
                continue;
            }
            int eq = p.indexOf('=');
            if (eq < 0) {
                map.put(p, "");
            } else {
                map.put(p.substring(0, eq).trim(), p.substring(eq + 1).trim());
            }
        }
        return map;
    }
}
