package unnamed;

import java.io.File;
import java.nio.file.Path;

/** Switches of the build the program runs from, and where its flag and output files go. */
public final class BuildFlags {

    private BuildFlags() {
    }

    /** The main build switch (system property "build.flag"). */
    public static boolean getFlag() {
        return Boolean.getBoolean("build.flag");
    }

    /** The alternative build switch (system property "build.altFlag"). */
    public static boolean getAltFlag() {
        return Boolean.getBoolean("build.altFlag");
    }

    /** The output file {@code name} in the folder {@code dir}. */
    public static File outputFile(Path dir, String name) {
        return dir == null ? new File(name) : dir.resolve(name).toFile();
    }

    /** The flag file of an entry in the work folder: "{entry}.flag". */
    public static File locate(Path workDir, Object entry) {
        String name = AppContext.sanitize(String.valueOf(entry)) + ".flag";
        return workDir == null ? new File(name) : workDir.resolve(name).toFile();
    }
}
