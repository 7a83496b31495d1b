package unnamed;

import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;

/**
 * A row of the scan conversion table: one scan of an input file (a PTX file holds several, one after the other; an
 * E57 file or a panorama image is one), with its format and size, its running number, its check status
 * ({@link RowStatus}) and its conversion state, which the conversion worker reports through
 * {@link #getChangeListener()}.
 */
public class MediaItem extends FileEntry {

    /** The default pattern of output names: the scan name, '_', its number. */
    private static final String DEFAULT_NAMING = "{name}_{number}";

    private final FileTablePanel table;
    private final File file;
    private final Object codec;
    private final String name;
    private final int scanIndex;
    private int number;
    private ScanFormat format = ScanFormat.UNDEFINED;
    private int width;
    private int height;
    private long duration;
    private long startTime;
    private int statusCode = RowStatus.READY.code();
    private final PropertyChangeListener changeListener = event -> {
        if ("progress".equals(event.getPropertyName())) {
            setState((Integer) event.getNewValue());
        } else if ("state".equals(event.getPropertyName())) {
            if (event.getNewValue() == SwingWorker.StateValue.STARTED) {
                startTime = System.currentTimeMillis();
            } else if (event.getNewValue() == SwingWorker.StateValue.DONE) {
                duration = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
                setState(100);
                setStatus(1);
            }
        }
        refreshRow();
    };

    /**
     * The scan {@code scanIndex} (0: the first) of {@code file}, named {@code name}, read with {@code codec}, with the
     * running number {@code number} and a comment; it is shown in {@code table}.
     */
    public MediaItem(FileTablePanel table, File file, Object codec, String name, int scanIndex, int number,
            String comment) {
        super(null);
        this.table = table;
        this.file = file;
        this.codec = codec;
        this.name = name;
        this.scanIndex = scanIndex;
        this.number = number;
        setFile(file.getPath());
        setComment(comment);
        setFileType(fileKind(file));
        this.format = formatOf(file);
        setOutputName(outputName());
    }

    /** The pattern of the output names given to new scans. */
    public static String getDefaults() {
        return DEFAULT_NAMING;
    }

    /**
     * Reads the scans of {@code file}: one item for each scan, numbered from {@code numbering} (the flags are
     * those of {@link #update}). An unreadable file gives no item.
     */
    public static List<MediaItem> scan(File file, NumberingState numbering, ProcessingOptions settings, FileTablePanel table,
            boolean second, boolean third, boolean primary, boolean fourth, boolean fifth, boolean sixth) {
        List<MediaItem> items = new ArrayList<>();
        String baseName = FilenameUtils.getBaseName(file.getName());
        try {
            ScanFormat format = formatOf(file);
            List<int[]> sizes = format == ScanFormat.PTX ? readPtxSizes(file) : List.of(readImageSize(file));
            for (int i = 0; i < sizes.size(); i++) {
                String scanName = sizes.size() > 1 ? baseName + "_" + (i + 1) : baseName;
                MediaItem item = new MediaItem(table, file, format, scanName, i, -1, "");
                item.width = sizes.get(i)[0];
                item.height = sizes.get(i)[1];
                item.setId(numbering.getValue());
                item.update(numbering.next(), second, third, primary, fourth, fifth, sixth);
                items.add(item);
            }
        } catch (IOException | RuntimeException e) {
            Log.logger.error("cannot read " + file + ": " + e.getMessage());
            return new ArrayList<>();
        }
        if (settings != null && settings.maxSize > 0) {
            items.removeIf(item -> (long) item.width * item.height > (long) settings.maxSize * 1_000_000L);
        }
        return items;
    }

    /** Sizes (columns, rows) of the scans of a PTX file: each scan is a header of 10 lines, then columns x rows points. */
    private static List<int[]> readPtxSizes(File file) throws IOException {
        List<int[]> sizes = new ArrayList<>();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                int columns = Integer.parseInt(line.trim());
                int rows = Integer.parseInt(reader.readLine().trim());
                sizes.add(new int[] { columns, rows });
                long skip = 8L + (long) columns * rows;
                for (long i = 0; i < skip; i++) {
                    if (reader.readLine() == null) {
                        throw new IOException("truncated scan " + sizes.size());
                    }
                }
            }
        }
        return sizes;
    }

    /** The size of an image file; 0 x 0 when no image reader knows the file (an E57 file). */
    private static int[] readImageSize(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    return new int[] { reader.getWidth(0), reader.getHeight(0) };
                } finally {
                    reader.dispose();
                }
            }
        }
        return new int[] { 0, 0 };
    }

    private static ScanFormat formatOf(File file) {
        String ext = FilenameUtils.getExtension(file.getName()).toLowerCase();
        switch (ext) {
            case "ptx":
                return ScanFormat.PTX;
            case "e57":
                return ScanFormat.E57RGBBW;
            case "jpg":
            case "jpeg":
            case "png":
            case "tif":
            case "tiff":
                return ScanFormat.PANO;
            default:
                return ScanFormat.UNDEFINED;
        }
    }

    private static FileKind fileKind(File file) {
        String ext = FilenameUtils.getExtension(file.getName()).toUpperCase();
        for (FileKind kind : FileKind.values()) {
            if (kind.name().equals(ext)) {
                return kind;
            }
        }
        return formatOf(file) == ScanFormat.PANO ? FileKind.PANO : FileKind.UNDEFINED;
    }

    /** Creates the output directory (and its parents) when it does not exist. */
    public static void prepare(Path directory) throws IOException {
        Files.createDirectories(directory);
    }

    /**
     * The items whose output name is also that of another item (they would overwrite each other's files in
     * {@code outputDir}, null: their own folders); they are marked {@link RowStatus#DUPLICATENAME}.
     */
    public static List<MediaItem> filterUnique(List<MediaItem> items, Path outputDir) {
        Map<String, List<MediaItem>> byTarget = new HashMap<>();
        for (MediaItem item : items) {
            Path dir = outputDir != null ? outputDir : item.getPath();
            String key = dir + File.separator + item.getOutputName().toLowerCase();
            byTarget.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
        }
        return mark(byTarget, RowStatus.DUPLICATENAME);
    }

    /** The items that share their running number with another one; they are marked {@link RowStatus#DUPLICATEPOSITION}. */
    public static List<MediaItem> filterDuplicates(List<MediaItem> items, Path outputDir) {
        Map<String, List<MediaItem>> byNumber = new HashMap<>();
        for (MediaItem item : items) {
            Path dir = outputDir != null ? outputDir : item.getPath();
            byNumber.computeIfAbsent(dir + "#" + item.number, k -> new ArrayList<>()).add(item);
        }
        return mark(byNumber, RowStatus.DUPLICATEPOSITION);
    }

    private static List<MediaItem> mark(Map<String, List<MediaItem>> groups, RowStatus status) {
        List<MediaItem> found = new ArrayList<>();
        for (List<MediaItem> group : groups.values()) {
            for (MediaItem item : group) {
                if (group.size() > 1) {
                    item.statusCode = status.code();
                    found.add(item);
                } else if (item.statusCode == status.code()) {
                    item.statusCode = RowStatus.READY.code();
                }
                item.refreshRow();
            }
        }
        return found;
    }

    /**
     * Gives the item a new running number; the output name follows. The output flags are those of the option boxes;
     * the conversion ({@link ConvertWorker}) makes one image whatever they are.
     */
    public void update(int number, boolean second, boolean third, boolean primary, boolean fourth, boolean fifth,
            boolean sixth) {
        this.number = number;
        setPosition(String.valueOf(number));
        setOutputName(outputName());
    }

    private String outputName() {
        return DEFAULT_NAMING.replace("{name}", name).replace("{number}", String.valueOf(Math.max(number, 0)));
    }

    private void refreshRow() {
        if (table != null) {
            table.getTable().repaint();
        }
    }

    /** Tells the item of the conversion worker's progress and end. */
    public PropertyChangeListener getChangeListener() {
        return changeListener;
    }

    /** The folder of the input file. */
    public Path getPath() {
        return file.toPath().toAbsolutePath().getParent();
    }

    public String getLabel() {
        return getFileName() + (scanIndex > 0 ? " #" + (scanIndex + 1) : "");
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder(name).append(" (").append(format);
        if (width > 0 && height > 0) {
            sb.append(", ").append(width).append(" x ").append(height);
        }
        return sb.append(") -> ").append(getOutputName()).toString();
    }

    public ScanFormat getFormat() {
        return format;
    }

    public Object getCodec() {
        return codec;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** How long the conversion took, in milliseconds (0 until it is done). */
    public long getDuration() {
        return duration;
    }

    /** The running number of a converted row (the table shows it as the position); -1 while the row is not converted. */
    public int getNumber() {
        return getStatus() == 1 ? number : -1;
    }

    /** Which scan of the input file the item is (0: the first). */
    public int getScanIndex() {
        return scanIndex;
    }

    /** The input file. */
    public File getFile() {
        return file;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
