package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * Writes and reads tree files. A tree file holds a header (magic, version, page count, index
 * mode, entry count, data offset, entry table length), the entry table (per node: id, offset
 * and length of its data) and the node data (per point, as the import's {@link PointFormat} stores it: x, y, z as
 * floats, then intensity and colour if kept; no page, so the points read are of page 0, unknown).
 * {@link #build()} reads a file (or the data file of an import's output folder) into a {@link Tree}.
 */
public class TreeBuilder<T> {

    /** Index mode: the entry table locates each node's data. */
    public static final int INDEXED = 1;
    /** Index mode: no entry table. */
    public static final int PLAIN = 0;

    private static final int MAGIC = 0x54524545;
    private static final short VERSION = 1;

    /** The header of a tree file. */
    public static class Header {
        public short version = VERSION;
        public short pageCount;
        public int indexMode = PLAIN;
        public int entryCount;
        public long dataOffset;
        public int entryTableLength;
    }

    /** Where the tree's metadata is kept (the tree file with ".meta" appended). */
    public static class Metadata {
        public Path file;
    }

    public final Header header = new Header();
    public final Metadata metadata = new Metadata();
    /** The summary of the run that made the tree. */
    public Object summary;
    /** The import settings the tree is made with. */
    public ImportSettings settings;
    public int indexMode = PLAIN;
    public int entryCount;
    public ByteArrayOutputStream entryTable = new ByteArrayOutputStream();
    public long dataOffset;
    /** Writes the node data (to the stream given to {@link #write(DataOutputStream, LongConsumer)}) and returns its size. */
    public LongSupplier dataWriter = () -> 0L;

    /** The bounds of the cloud the tree is made of (a point cloud import). */
    public Options bounds;

    private final List<ImageItem> items = new ArrayList<>();
    private final Class<T> type;
    private Path path;
    private long timestamp;
    private long started;
    private long finished;

    /** A builder for a tree of {@code type}; {@code source} is the tree file (a Path or its name) or the import settings. */
    public TreeBuilder(Class<T> type, Object source) {
        this.type = type;
        if (source instanceof Path) {
            setPath((Path) source);
        } else if (source instanceof ImportSettings) {
            this.settings = ((ImportSettings) source).resolve();
        } else if (source != null) {
            setPath(Paths.get(source.toString()));
        }
    }

    /** The images the tree is made from. */
    public void setItems(List<ImageItem> images) {
        items.clear();
        if (images != null) {
            items.addAll(images);
        }
    }

    public List<ImageItem> getItems() {
        return new ArrayList<>(items);
    }

    public Class<T> getType() {
        return type;
    }

    public Path getPath() {
        return path;
    }

    public final void setPath(Path path) {
        this.path = path;
        this.metadata.file = path == null ? null : path.resolveSibling(path.getFileName() + ".meta");
    }

    /** Fills the header from the entries and data set so far. */
    public void prepare() {
        header.indexMode = indexMode;
        header.entryCount = entryCount;
        header.entryTableLength = entryTable.size();
        header.dataOffset = dataOffset;
        if (header.pageCount <= 0) {
            header.pageCount = 1;
        }
    }

    /** Writes header, entry table and data to {@code out}; returns the bytes written. */
    public long write(DataOutputStream out, LongConsumer progress) throws IOException {
        int start = out.size();
        out.writeInt(MAGIC);
        out.writeShort(header.version);
        out.writeShort(header.pageCount);
        out.writeInt(header.indexMode);
        out.writeInt(header.entryCount);
        out.writeLong(header.dataOffset);
        out.writeInt(header.entryTableLength);
        entryTable.writeTo(out);
        long head = out.size() - start;
        progress.accept(head);
        long data = dataWriter.getAsLong();
        out.flush();
        progress.accept(head + data);
        return head + data;
    }

    /** Writes the tree file to {@code target} (appending when {@code append}). */
    public void write(Path target, boolean append) {
        prepare();
        try (OutputStream os = Files.newOutputStream(target, StandardOpenOption.CREATE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
                DataOutputStream out = new DataOutputStream(os)) {
            write(out, n -> { });
            setPath(target);
        } catch (IOException e) {
            Log.logger.error("cannot write " + target + ": " + e.getMessage());
            throw new UncheckedIOException("cannot write " + target + ": " + e.getMessage(), e);
        }
    }

    /**
     * Opens the tree file: reads the header of an existing one (and checks that it is one), or
     * creates a new, empty tree file (and its folder).
     */
    public void open() throws IOException {
        if (Files.isDirectory(path)) {
            return; // an output folder kept as it is: its files are the tree's output, there is no header to read
        }
        if (Files.exists(path)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
                readHeader(in);
            }
            return;
        }
        if (path.toAbsolutePath().getParent() != null) {
            Files.createDirectories(path.toAbsolutePath().getParent());
        }
        prepare();
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
            LongSupplier data = dataWriter;
            dataWriter = () -> 0L;
            write(out, n -> { });
            dataWriter = data;
        }
    }

    private void readHeader(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC) {
            throw new IOException("not a tree file: " + path);
        }
        header.version = in.readShort();
        header.pageCount = in.readShort();
        header.indexMode = in.readInt();
        header.entryCount = in.readInt();
        header.dataOffset = in.readLong();
        header.entryTableLength = in.readInt();
        indexMode = header.indexMode;
        entryCount = header.entryCount;
        dataOffset = header.dataOffset;
    }

    private long headerLength() {
        return 4 + 2 + 2 + 4 + 4 + 8 + 4;
    }

    /**
     * Reads the tree file: a root node (and root page) with one node (and page) per entry, whose points load from
     * the file on demand. Null (logged) when the file is no readable tree.
     */
    public T build() {
        try {
            return read();
        } catch (IOException e) {
            Log.logger.error("cannot read tree file " + path + ": " + e);
            return null;
        }
    }

    private T read() throws IOException {
        Path file = dataFile();
        ValueNode root = new ValueNode(path.getFileName().toString(), 0, 0L, null);
        PointTreePage rootPage = new PointTreePage(0, null);
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            readHeader(in);
            long dataStart = headerLength() + header.entryTableLength;
            int size = formatOf(file).getPointSize();
            for (int i = 0; i < header.entryCount; i++) {
                long id = in.readLong();
                int offset = in.readInt();
                int length = in.readInt();
                long from = dataStart + offset;
                root.addChild(new ValueNode(Long.toString(id), 1, length, () -> readPoints(file, from, length, size)));
                rootPage.addChild(() -> readPoints(file, from, length, size));
            }
        }
        Tree tree = new Tree(root);
        tree.setRoot(rootPage);
        if (type.isInstance(tree)) {
            return type.cast(tree);
        }
        throw new IOException("a tree file cannot be read as " + type.getSimpleName());
    }

    /** The tree file: {@code path}, or for a folder (an import's output) the data file the import wrote into it. */
    private Path dataFile() {
        if (Files.isDirectory(path)) {
            for (PointFormat format : PointFormat.values()) {
                Path file = path.resolve(format.getFileType().getFileName());
                if (Files.isRegularFile(file)) {
                    return file;
                }
            }
        }
        return path;
    }

    /** The point layout of a data file: the format it is named after, else the import's (XYZ by default). */
    private PointFormat formatOf(Path file) {
        for (PointFormat format : PointFormat.values()) {
            if (file.getFileName().toString().equals(format.getFileType().getFileName())) {
                return format;
            }
        }
        return settings != null ? settings.pointFormat : PointFormat.XYZ;
    }

    private List<SamplePoint> readPoints(Path source, long from, int length, int pointSize) {
        List<SamplePoint> list = new ArrayList<>(length / pointSize);
        try (RandomAccessFile file = new RandomAccessFile(source.toFile(), "r")) {
            file.seek(from);
            for (int i = 0; i < length / pointSize; i++) {
                float x = file.readFloat();
                float y = file.readFloat();
                float z = file.readFloat();
                file.skipBytes(pointSize - 3 * Float.BYTES);
                list.add(SamplePoint.of(x, y, z, 0));
            }
        } catch (EOFException e) {
            Log.logger.warn("tree file ends early: " + source);
        } catch (IOException e) {
            Log.logger.error("cannot read " + source + ": " + e.getMessage());
        }
        return list;
    }

    /** Prints the header of the tree file, indented; false when it cannot be read. */
    public boolean printSummary(PrintWriter out, int indent) {
        String pad = " ".repeat(Math.max(0, indent));
        try {
            open();
        } catch (IOException e) {
            out.println(pad + e.getMessage());
            out.flush();
            return false;
        }
        out.println(pad + "file: " + path);
        out.println(pad + "pages: " + header.pageCount);
        out.println(pad + "entries: " + header.entryCount + (header.indexMode == INDEXED ? " (indexed)" : ""));
        out.println(pad + "data offset: " + header.dataOffset);
        out.flush();
        return true;
    }

    /** The date of the import the tree is made by (ms since 1970). */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Notes the start of the work. */
    public void start() {
        started = System.currentTimeMillis();
        finished = 0;
        summary = null;
    }

    /** Notes the end of the work and sums it up. */
    public void finish() {
        finished = System.currentTimeMillis();
        summary = entryCount + " entries, data at " + dataOffset + ", " + (finished - started) + " ms";
    }

    /** The header file of an import into the settings' output folder. */
    public java.io.File getOutputFile() {
        return settings.outputDir.resolve("header.txt").toFile();
    }

    /**
     * Writes the metadata file of the tree made by an import (beside the data file in the output folder): its date,
     * start and end, bounds, entries and data offset, and the summary.
     */
    public void save() {
        if (path == null && settings != null && settings.outputDir != null) {
            setPath(settings.outputDir.resolve(settings.pointFormat.getFileType().getFileName()));
        }
        if (metadata.file == null) {
            Log.logger.error("the tree has no file to save its metadata beside");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("timestamp " + timestamp);
        lines.add("started " + started);
        lines.add("finished " + finished);
        if (bounds != null) {
            lines.add("min " + bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
            lines.add("max " + bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
        }
        lines.add("entries " + entryCount);
        lines.add("dataOffset " + dataOffset);
        lines.add("summary " + summary);
        try {
            Files.write(metadata.file, lines);
        } catch (IOException e) {
            Log.logger.error("cannot write " + metadata.file + ": " + e.getMessage());
        }
    }
}
