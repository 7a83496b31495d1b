package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses command-line arguments of the form {@code -key value}, {@code --key=value} or {@code -flag}
 * into a map (a flag maps to "true").
 */
public final class ArgParser {

    /** Key of the output folder argument. */
    public static final String FOLDER_OUTPUT_PATH = "output";

    private ArgParser() {
    }

    public static Map<String, String> parse(String[] args) {
        Map<String, String> result = new LinkedHashMap<>();
        if (args == null) return result;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a == null || !a.startsWith("-")) continue;
            String key = a.replaceFirst("^-+", "");
            int eq = key.indexOf('=');
            if (eq >= 0) {
                result.put(key.substring(0, eq), key.substring(eq + 1));
            } else if (i + 1 < args.length && args[i + 1] != null && !args[i + 1].startsWith("-")) {
                result.put(key, args[++i]);
            } else {
                result.put(key, "true");
            }
        }
        return result;
    }
}
