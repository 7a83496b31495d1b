package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Writes elements of the browser to text tables (one line per element, the values separated by ';'): either with
 * the basic columns (name, kind, type, code, label, description), or with the attribute columns of a tab.
 */
public class ExportWriter {

    private static final String SEPARATOR = ";";
    private static final String[] BASIC_COLUMNS = { "name", "kind", "type", "code", "label", "description" };

    /**
     * Writes the elements to {@code file} with the basic columns; a file already there is first kept as
     * {@code backup}. Returns null when done, else the reason it failed.
     */
    public static String write(List<ElementInfo> nodes, String file, String backup) {
        File out = new File(file);
        try {
            if (out.isFile() && backup != null && !backup.isEmpty()) {
                Files.copy(out.toPath(), new File(backup).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            try (PrintWriter writer = new PrintWriter(out, StandardCharsets.UTF_8)) {
                writeTable(writer, nodes, BASIC_COLUMNS);
                if (writer.checkError()) {
                    return "cannot write " + file;
                }
            }
        } catch (IOException e) {
            Log.logger.error("cannot write " + file + ": " + e.getMessage());
            return "cannot write " + file + ": " + e.getMessage();
        }
        Log.logger.info(nodes.size() + " elements written to " + file);
        return null;
    }

    /**
     * Writes the elements to {@code target}: a title line, the column names, then each element's value of every
     * column (its attribute of that name). True when written.
     */
    public static boolean write(List<ElementInfo> nodes, String[] columns, String target, String title) {
        String[] names = columns == null || columns.length == 0 ? BASIC_COLUMNS : columns;
        try (PrintWriter writer = new PrintWriter(new File(target), StandardCharsets.UTF_8)) {
            if (title != null && !title.isEmpty()) {
                writer.println(title);
            }
            writeTable(writer, nodes, names);
            return !writer.checkError();
        } catch (IOException e) {
            Log.logger.error("cannot write " + target + ": " + e.getMessage());
            return false;
        }
    }

    /** The column names, then each element's value of every column. */
    private static void writeTable(PrintWriter writer, List<ElementInfo> nodes, String[] names) {
        writer.println(join((Object[]) names));
        for (ElementInfo node : nodes) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = valueOf(node, names[i].trim());
            }
            writer.println(join(values));
        }
    }

    private static Object valueOf(ElementInfo node, String column) {
        switch (column) {
        case "name":
            return node.getName();
        case "kind":
            return node.getKind();
        case "type":
            return node.getType();
        case "code":
            return node.getCode();
        case "label":
            return node.getLabel();
        case "description":
            return node.getDescription();
        default:
            Object value = node.getAttribute(column);
            return value != null ? value : node.getProperty(column);
        }
    }

    private static String join(Object... values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append(SEPARATOR);
            }
            String text = values[i] == null ? "" : values[i].toString();
            if (text.contains(SEPARATOR) || text.contains("\"") || text.contains("\n")) {
                text = '"' + text.replace("\"", "\"\"") + '"';
            }
            line.append(text);
        }
        return line.toString();
    }
}
