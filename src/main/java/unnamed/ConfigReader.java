package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import org.apache.commons.io.FilenameUtils;

/**
 * One page (scanned image file) to process: its source file, page number, title, formats, output name and
 * position, and its processing status and progress.
 */
public class ConfigReader {

    private final File file;
    private int pageNumber;
    private String title;
    private ScanFormat scanFormat;
    private ImageFormat format;
    private String name;
    private String label;
    private int number;
    private String position = "";
    private int status;
    private String statusText = "";
    private int progress;
    private boolean rotate;
    private boolean mirror;
    private boolean flip;
    private int direction = 1;
    private final PropertyChangeListener listener = this::onTaskEvent;

    public ConfigReader(File file, int pageNumber, ScanFormat scanFormat) {
        this.file = file;
        this.pageNumber = pageNumber;
        this.scanFormat = scanFormat;
        this.title = FilenameUtils.getBaseName(file.getName());
        this.name = file.getName();
        this.label = this.name;
        this.format = ImageFormat.fromFileName(file.getName());
    }

    /**
     * Works out the output name for the given number: the prefix, the number and, if kept, the original base name,
     * with the extension of the output format. Records the rotate/mirror/flip flags and the numbering direction.
     */
    public String apply(int number, boolean keepOriginal, boolean rotate, boolean mirror, boolean flip, int direction, String prefix) {
        this.rotate = rotate;
        this.mirror = mirror;
        this.flip = flip;
        this.direction = direction;
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        sb.append(String.format("%04d", number));
        if (keepOriginal) {
            sb.append('_').append(FilenameUtils.getBaseName(file.getName()));
        }
        String ext = FilenameUtils.getExtension(file.getName());
        if (!ext.isEmpty()) sb.append('.').append(ext);
        this.name = sb.toString();
        return this.name;
    }

    private void onTaskEvent(PropertyChangeEvent e) {
        if ("progress".equals(e.getPropertyName()) && e.getNewValue() instanceof Integer) {
            setProgress((Integer) e.getNewValue());
        }
    }

    public File getFile() {
        return file;
    }

    public Object getSource() {
        return file;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ScanFormat getScanFormat() {
        return scanFormat;
    }

    public ImageFormat getFormat() {
        return format;
    }

    public void setFormat(ImageFormat format) {
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position == null ? "" : position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatus(String statusText) {
        this.statusText = statusText;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public PropertyChangeListener getListener() {
        return listener;
    }

    public boolean isRotate() {
        return rotate;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isFlip() {
        return flip;
    }

    public int getDirection() {
        return direction;
    }
}
