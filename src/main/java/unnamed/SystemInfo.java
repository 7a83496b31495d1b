package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The run-time settings of the converters (thread count, mode, state and diagnostic flags) and
 * the reading of delimited tables (a header line, then one row per line; ',', ';' or tab).
 */
public class SystemInfo {

    private static int count = Math.max(1, Runtime.getRuntime().availableProcessors());
    private static int mode;
    private static int state;
    private static int[] flags = new int[0];

    private final String[] header;
    private final String[][] rows;

    private SystemInfo(String[] header, String[][] rows) {
        this.header = header;
        this.rows = rows;
    }

    /** Number of worker threads. */
    public static synchronized int getCount() {
        return count;
    }

    public static synchronized void setCount(int threads) {
        count = Math.max(1, threads);
    }

    public static synchronized int getMode() {
        return mode;
    }

    public static synchronized void setMode(int value) {
        mode = value;
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized void setState(int value) {
        state = value;
    }

    public static synchronized int[] getFlags() {
        return flags.clone();
    }

    public static synchronized void setFlags(int[] values) {
        flags = values == null ? new int[0] : values.clone();
    }

    /** Reads a delimited table; blank lines are skipped, cells are trimmed. */
    public static SystemInfo load(Path path) throws IOException {
        List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        List<String[]> cells = new ArrayList<>();
        String separator = null;
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            if (separator == null) {
                separator = line.contains("\t") ? "\t" : line.contains(";") ? ";" : ",";
            }
            String[] parts = line.split(java.util.regex.Pattern.quote(separator), -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
            cells.add(parts);
        }
        String[] header = cells.isEmpty() ? new String[0] : cells.remove(0);
        return new SystemInfo(header, cells.toArray(new String[0][]));
    }

    /** The cells of the header line. */
    public List<String> getHeader() {
        return java.util.Arrays.asList(header);
    }

    public String[][] getRows() {
        return rows;
    }
}
