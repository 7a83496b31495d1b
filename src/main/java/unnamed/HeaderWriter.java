package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Writes the header file of an export of the export window ({@link ExportFrame2}): beside the input, named
 * input + suffix, the totals of the tree read (records and levels) and then one "key value" line per header value.
 */
public class HeaderWriter implements Runnable {
    private final ExportFrame2 frame;
    private final Map<?, ?> values;
    private final String suffix;

    public HeaderWriter(ExportFrame2 frame, Map<?, ?> values, String suffix) {
        this.frame = frame;
        this.values = values;
        this.suffix = suffix;
    }

    /** The header file of the export. */
    File headerFile() {
        String input = frame.inputField.getText();
        if (input.endsWith(File.separator)) {
            input = input.substring(0, input.length() - 1);
        }
        return new File(input + suffix);
    }

    @Override
    public void run() {
        File file = headerFile();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("records " + frame.document.totalCount());
            writer.println("levels " + (frame.document.getMaxLevel() + 1));
            for (Map.Entry<?, ?> e : values.entrySet()) {
                writer.println(e.getKey() + " " + e.getValue());
            }
            Log.logger.info("Header written: " + file);
        } catch (IOException e) {
            Log.logger.error("Cannot write the header " + file + ": " + e.getMessage());
        }
    }

    /**
     * Writes the header of a point cloud import to {@code out} and closes it: the bounds (min and max), the node
     * capacity, the layout, the point format, spacing and depth, then one "name value" line per metadata value.
     */
    public static void write(Options bounds, java.io.OutputStream out, int maxNodePoints, mapping.Layout layout,
            ImportSettings settings, Metadata metadata) throws IOException {
        try (PrintWriter writer = new PrintWriter(new java.io.OutputStreamWriter(out,
                java.nio.charset.StandardCharsets.UTF_8))) {
            writer.println("min " + bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
            writer.println("max " + bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
            writer.println("nodePoints " + maxNodePoints);
            writer.println("layout " + layout);
            writer.println("pointFormat " + settings.pointFormat);
            writer.println("spacing " + settings.spacing);
            writer.println("depth " + settings.getDepth());
            for (java.util.Map.Entry<String, Object> e : metadata.entrySet()) {
                writer.println(e.getKey() + " " + e.getValue());
            }
            if (writer.checkError()) {
                throw new IOException("cannot write the header");
            }
        }
    }
}
