package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * String values of the system registry: on Windows the registry itself (through {@code reg.exe}), elsewhere the
 * user preferences of Java, below a node named after the registry key.
 */
public final class SystemRegistry {
    private static final boolean WINDOWS = System.getProperty("os.name", "").startsWith("Windows");

    private SystemRegistry() {
    }

    /** The value {@code name} below {@code key}, or null when there is none. */
    public static String readValue(String key, String name) throws IOException {
        if (WINDOWS) {
            String output = run(List.of("reg", "query", key, "/v", name));
            if (output == null) {
                return null;
            }
            // a value line reads: <name>    REG_SZ    <data>
            for (String line : output.split("\\R")) {
                String trimmed = line.trim();
                int typeStart = trimmed.indexOf("REG_");
                if (typeStart > 0 && trimmed.substring(0, typeStart).trim().equalsIgnoreCase(name)) {
                    String[] typeAndData = trimmed.substring(typeStart).split("\\s+", 2);
                    return typeAndData.length > 1 ? typeAndData[1] : "";
                }
            }
            return null;
        }
        return node(key).get(name, null);
    }

    /** Sets the string value {@code name} below {@code key} to {@code data}, creating the key when needed. */
    public static void writeValue(String key, String name, String data) throws IOException {
        if (WINDOWS) {
            if (run(List.of("reg", "add", key, "/v", name, "/t", "REG_SZ", "/d", data, "/f")) == null) {
                throw new IOException("cannot write registry value " + name + " of " + key);
            }
            return;
        }
        Preferences node = node(key);
        node.put(name, data);
        try {
            node.flush();
        } catch (BackingStoreException e) {
            throw new IOException(e);
        }
    }

    private static Preferences node(String key) {
        // Preferences names a node by a path of at most 80 characters per part
        StringBuilder path = new StringBuilder();
        for (String part : key.split("[\\\\/]+")) {
            if (!part.isEmpty()) {
                path.append('/').append(part.length() > Preferences.MAX_NAME_LENGTH
                        ? part.substring(0, Preferences.MAX_NAME_LENGTH) : part);
            }
        }
        return Preferences.userRoot().node(path.length() == 0 ? "/" : path.toString());
    }

    /** Runs the command and returns its output, or null when it fails. */
    private static String run(List<String> command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
        }
        try {
            if (process.waitFor() != 0) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
            throw new IOException(e);
        }
        return output.toString(Charset.defaultCharset());
    }
}
