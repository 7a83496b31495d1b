package unnamed;

import geometry.Matrix4;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A record of the project: a database row (key, table, code, name, date, level, comment, scope, detail,
 * reference) that may stand for an image file (source path, output folder, metadata, pose transform) and
 * belong to a document.
 */
public class DataRecord {

    /** A reference to another record, by its key. */
    public static class Reference {
        private final String value;

        public Reference(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Path sourcePath;
    private Path outputDir;
    private String key;
    private TableDef table;
    private String code;
    private String name;
    private Date date = new Date();
    private int level;
    private String comment;
    private Object scope = "";
    private String detail;
    private Reference reference;
    private OpenDocument source;
    private boolean locked;
    private boolean panorama;
    private final Map<String, String> metadata = new HashMap<>();
    private Matrix4 transform;

    public DataRecord(Path sourcePath) {
        this.sourcePath = sourcePath;
        this.outputDir = sourcePath != null ? sourcePath.toAbsolutePath().getParent() : null;
        this.name = sourcePath != null ? sourcePath.getFileName().toString() : "";
    }

    public DataRecord(String key, TableDef table) {
        this((Path) null);
        this.key = key;
        this.table = table;
    }

    /**
     * Reads the record's pose transform from its file: 16 numbers (row-major 4x4 matrix) separated by white space.
     * A missing or short file leaves the identity.
     */
    public boolean load(ImportOptions options, Frame frame, NodePropertyMap properties) {
        transform = new Matrix4();
        transform.setIdentity();
        if (sourcePath == null || !Files.isRegularFile(sourcePath)) return false;
        try {
            String[] parts = new String(Files.readAllBytes(sourcePath), StandardCharsets.UTF_8).trim().split("\\s+");
            if (parts.length < 16) return false;
            double[] m = new double[16];
            for (int i = 0; i < 16; i++) m[i] = Double.parseDouble(parts[i]);
            transform = new Matrix4(m);
            return true;
        } catch (IOException | NumberFormatException e) {
            Log.logger.warn("Cannot read " + sourcePath + ": " + e.getMessage());
            return false;
        }
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public Path sourcePath() {
        return sourcePath;
    }

    public Path outputDir() {
        return outputDir;
    }

    public void setOutputDir(Path outputDir) {
        this.outputDir = outputDir;
    }

    public String title() {
        return name;
    }

    public Map<String, String> metadata() {
        return metadata;
    }

    /** A property of the record: its metadata entry under the key (a {@link RecordKeys} constant or a name). */
    public Object getProperty(Object key) {
        return metadata.get(key instanceof RecordKeys ? ((RecordKeys) key).key() : String.valueOf(key));
    }

    /** True when the record has data under the key. */
    public boolean hasData(String key) {
        return metadata.containsKey(key);
    }

    /** True when the record has the data the colouring reads. */
    public boolean supports(ScanColor color) {
        return color != null && hasData(color.getKey(false));
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPanorama() {
        return panorama;
    }

    public String getKey() {
        return key;
    }

    public TableDef getTable() {
        return table;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Object getScope() {
        return scope;
    }

    public String getDetail() {
        return detail;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public OpenDocument getSource() {
        return source;
    }

    public void setSource(OpenDocument source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return name;
    }
}
