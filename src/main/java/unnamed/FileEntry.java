package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * A row of the scan file table: one input file with its kind, output name, position and processing
 * state; it also holds the values read for the file (one map of values per record). As a scanned file, its image
 * is converted (see {@link ConvertJob}) when its converted copies are missing or older than it.
 */
public class FileEntry extends ScanFile {
    private int id;
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    private FileKind fileType = FileKind.UNDEFINED;
    public FileKind getFileType() { return fileType; }
    public void setFileType(FileKind fileType) { this.fileType = fileType; }
    private String comment = "";
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    private String outputName = "";
    public String getOutputName() { return outputName; }
    public void setOutputName(String outputName) { this.outputName = outputName; }
    private String position = "";
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    private int state;
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    private int status;
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    private String filePath = "";
    private final ImageItem item;
    private final List<Map<Object, Number>> records = new ArrayList<>();
    /** Number of records held. */
    public int count;

    public FileEntry(ImageItem item) {
        this.item = item;
        if (item != null && item.getPath() != null) {
            setFile(item.getPath().toString());
        }
    }

    public ImageItem getItem() { return item; }

    @Override
    public String getFilePath() { return filePath; }

    @Override
    public void inspect() {
        ConvertJob job = new ConvertJob(item);
        job.check();
        changed = job.needed;
    }

    @Override
    protected void process() { new ConvertJob(item).convert(); }

    public void setFile(String path) {
        this.filePath = path == null ? "" : path;
        if (outputName.isEmpty()) {
            outputName = FilenameUtils.getBaseName(filePath);
        }
    }

    public String getFileName() { return new File(filePath).getName(); }

    public String getFileExt() { return FilenameUtils.getExtension(filePath); }

    public void addRecord(Map<Object, Number> values) {
        records.add(new HashMap<>(values));
        count = records.size();
    }

    /** The value of {@code key} in record {@code row}; 0 when the record has none. */
    public Number valueAt(int row, Object key) {
        Number n = row >= 0 && row < records.size() ? records.get(row).get(key) : null;
        return n == null ? 0 : n;
    }
}
