package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** Runs an outside program and collects what it prints. */
public final class ToolRunner {

    private ToolRunner() {
    }

    /**
     * Runs the command (program and arguments) in the folder, copies its output and error output to
     * {@code output} and returns its exit code; -1 when it cannot be started or is interrupted.
     */
    public static int run(Writer output, File folder, String... command) {
        ProcessBuilder builder = new ProcessBuilder(command).directory(folder).redirectErrorStream(true);
        Process process = null;
        try {
            process = builder.start();
            try (InputStream in = process.getInputStream();
                    Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                char[] buffer = new char[4096];
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            if (process != null) {
                process.destroy();
            }
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (process != null) {
                process.destroy();
            }
            return -1;
        }
    }
}
