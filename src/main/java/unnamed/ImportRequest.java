package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

import geometry.Matrix4;

/**
 * A request to import a file (or to send converted data) into the model: what to import, where to put it,
 * how to merge it, and, once done, what was added or skipped with the messages of the run.
 */
public class ImportRequest {
    /** The model file extensions an import accepts. */
    public static final List<String> SUPPORTED = Arrays.asList("msz", "vsz", "obj", "stl", "step", "stp", "iges",
            "igs", "ifc", "dxf", "e57", "ptx", "las", "laz", "xyz", "ply");

    /** The messages of an import run, each with a severity level. */
    public static class RequestLog {
        private final List<Integer> levels = new ArrayList<>();
        private final List<String> messages = new ArrayList<>();

        public synchronized void add(int level, String message) {
            levels.add(level);
            messages.add(message);
        }

        /** All messages, one a line. */
        public synchronized String getText() {
            return String.join("\n", messages);
        }

        /** The messages of the given level or worse (higher). */
        public synchronized List<String> getEntries(int level) {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                if (levels.get(i) >= level) {
                    result.add(messages.get(i));
                }
            }
            return result;
        }
    }

    // data of a converted or sent model
    public String id;
    public String type;
    public String kind;
    public String path;
    /** The label the items were filed under. */
    public String label;
    /** True when the stream was read as a list of named items rather than a tree. */
    public boolean incremental;
    public byte[] data;
    public byte[] payload;
    public String sessionId;
    public String outputName;
    public boolean ready;
    public int ownerId;
    public int assemblyId;
    public boolean locked;
    public boolean archived;
    public String revision = "";
    public String comment = "";

    private File file;
    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }
    private Path pathValue;
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private Object source;
    public Object getSource() { return source; }
    public void setSource(Object source) { this.source = source; }
    private Object importer;
    public Object getImporter() { return importer; }
    public void setImporter(Object importer) { this.importer = importer; }
    private Folder targetFolder;
    public void setTargetFolder(Folder targetFolder) { this.targetFolder = targetFolder; }
    private Object owner;
    public Object getOwner() { return owner; }
    public void setOwner(Object owner) { this.owner = owner; }
    private Runnable callback;
    public Runnable getCallback() { return callback; }
    public void setCallback(Runnable callback) { this.callback = callback; }
    private Matrix4 transform;
    public Matrix4 getTransform() { return transform; }
    public void setTransform(Matrix4 transform) { this.transform = transform; }
    private boolean useRoot;
    public void setUseRoot(boolean useRoot) { this.useRoot = useRoot; }
    private boolean replace;
    public void setReplace(boolean replace) { this.replace = replace; }
    private boolean keepIds;
    public void setKeepIds(boolean keepIds) { this.keepIds = keepIds; }
    private boolean showProgress;
    public void setShowProgress(boolean showProgress) { this.showProgress = showProgress; }
    private boolean loadContent;
    public void setLoadContent(boolean loadContent) { this.loadContent = loadContent; }
    private boolean useImportFolder;
    public void setUseImportFolder(boolean useImportFolder) { this.useImportFolder = useImportFolder; }
    private boolean notify;
    public void setNotify(boolean notify) { this.notify = notify; }
    private boolean selectAfter;
    public void setSelectAfter(boolean selectAfter) { this.selectAfter = selectAfter; }
    private boolean zoomAfter;
    public void setZoomAfter(boolean zoomAfter) { this.zoomAfter = zoomAfter; }
    private boolean automatic;
    public void setAutomatic(boolean automatic) { this.automatic = automatic; }
    private boolean renamed;
    public void setRenamed(boolean renamed) { this.renamed = renamed; }
    private boolean enabled;
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    private boolean background;
    public boolean isBackground() { return background; }
    public void setBackground(boolean background) { this.background = background; }
    private boolean readOnly;
    public boolean isReadOnly() { return readOnly; }
    private Boolean autoGroup;
    public void setAutoGroup(Boolean autoGroup) { this.autoGroup = autoGroup; }
    private int addedCount;
    public int getAddedCount() { return addedCount; }
    public void setAddedCount(int addedCount) { this.addedCount = addedCount; }
    private int skippedCount;
    public int getSkippedCount() { return skippedCount; }
    private boolean mergeNames;
    private boolean mergeGroups;
    private boolean mergeStyles;
    private final RequestLog log = new RequestLog();

    public ImportRequest() {
    }

    public ImportRequest(File file) {
        this.file = file;
    }

    /** A request of the given controller for the file. */
    public ImportRequest(Controller owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    /** True when the file is a model file an import accepts. */
    public static boolean isCompatible(File f) {
        return f != null && f.isFile()
                && SUPPORTED.contains(FilenameUtils.getExtension(f.getName()).toLowerCase(Locale.ROOT));
    }

    /** A stable id for a path. */
    public static String createId(String path) {
        return UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public Path getPath() {
        return pathValue != null ? pathValue : (file != null ? file.toPath() : null);
    }

    public void setPath(Path p) {
        this.pathValue = p;
        this.path = p == null ? null : p.toString();
    }

    public Folder getFolder() {
        return targetFolder;
    }

    public void setMergeFlags(boolean names, boolean groups, boolean styles) {
        mergeNames = names;
        mergeGroups = groups;
        mergeStyles = styles;
    }

    public RequestLog getLog() {
        return log;
    }
}
