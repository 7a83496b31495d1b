package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a project file: "key=value" lines (blank lines and lines starting with '#' are skipped) into a
 * {@link PropertyMap}.
 */
public class StreamReader {

    private final InputStream stream;

    public StreamReader(InputStream stream) {
        this.stream = stream;
    }

    /** The values of the rest of the stream; the stream is read to its end but not closed. */
    public PropertyMap readProperties() throws IOException {
        PropertyMap values = new PropertyMap();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            int eq = text.indexOf('=');
            if (eq < 0) {
                values.put(text, Boolean.TRUE);
            } else {
                values.put(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
            }
        }
        return values;
    }
}
