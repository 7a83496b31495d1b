package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

/** Writes a text report to a file (UTF-8): either raw text or one "file&lt;TAB&gt;status" line per file. */
public class ReportWriter extends Writer {

    private final File file;
    private final BufferedWriter out;

    /** Opens (and empties) the report file. */
    public ReportWriter(File file) {
        this.file = file;
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            this.out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write report " + file, e);
        }
    }

    public File getFile() {
        return file;
    }

    /** Writes one line per file, sorted by path: the path, a tab and the file's status; then flushes. */
    public void write(Map<File, String> statusByFile) {
        try {
            for (Map.Entry<File, String> e : new TreeMap<>(statusByFile).entrySet()) {
                out.write(e.getKey().getPath());
                out.write('\t');
                out.write(e.getValue() == null ? "" : e.getValue());
                out.newLine();
            }
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write report " + file, e);
        }
    }

    /** Writes a line of text. */
    public void writeLine(String line) throws IOException {
        out.write(line);
        out.newLine();
    }

    @Override
    public void write(char[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
