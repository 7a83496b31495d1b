package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Paths used when the configured ones cannot be made.
 */
public final class PathDefaults {

    /** Where the diagnostic log is said to be when the profile's own log file could not be created. */
    public static final Path FALLBACK = Paths.get(System.getProperty("java.io.tmpdir"), "diagnostics.log");

    private PathDefaults() {
    }
}
