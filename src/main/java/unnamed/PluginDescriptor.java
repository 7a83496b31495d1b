package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

/**
 * One import through a plug-in: the file to read, the plug-in's name and version, the document and application it
 * imports into, the placement of the result and how its shapes are built.
 */
public class PluginDescriptor {

    /** Receives the progress of an import (0 to 100). */
    public interface ProgressMonitor {
        void setProgress(int percent);

        void updateProgress(float percent);
    }

    /** The name and version of the plug-in that reads the file. */
    public static class Info {
        private final String name;
        private final String version;

        public Info(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }

    private final File file;
    private final Info info;
    private App context;
    private DocumentRef document;
    private Matrix4 transform;
    private ProgressMonitor progressMonitor;
    private PropertyMap options = new PropertyMap();
    private Object target;
    private boolean embedded;
    private boolean smoothShading = true;
    private boolean keepEdges;
    private boolean mirrored;
    private boolean texturesEnabled = true;

    public PluginDescriptor(File file, Info info) {
        this.file = file;
        this.info = info;
    }

    private File inputFile;
    private File workspace;
    private DocumentFormat format = DocumentFormat.RVM;
    private ConnectionConfig config;
    private PropertyMap properties = new PropertyMap();
    private boolean recursive = true;
    private boolean shared;
    private boolean transitive;
    private String reportSummary;
    private List<String> reportDetails = new ArrayList<>();

    /** The file the processor reads (the descriptor's file unless set). */
    public File getInputFile() { return inputFile != null ? inputFile : file; }
    public void setInputFile(File inputFile) { this.inputFile = inputFile; }

    /** The folder module files are taken from (the input file's folder unless set). */
    public File getWorkspace() {
        return workspace != null ? workspace : getInputFile() == null ? null : getInputFile().getAbsoluteFile().getParentFile();
    }
    public void setWorkspace(File workspace) { this.workspace = workspace; }

    public DocumentFormat getFormat() { return format; }
    public void setFormat(DocumentFormat format) { this.format = format; }

    public ConnectionConfig getConfig() { return config; }
    public void setConfig(ConnectionConfig config) { this.config = config; }

    /** The attributes given to what is read. */
    public PropertyMap getProperties() { return properties; }
    public void setProperties(PropertyMap properties) { this.properties = properties == null ? new PropertyMap() : properties; }

    public boolean isRecursive() { return recursive; }

    public boolean isShared() { return shared; }
    public void setShared(boolean shared) { this.shared = shared; }

    public boolean isTransitive() { return transitive; }

    /** Keeps the report of the processing: a summary and its lines. */
    public void setReport(String summary, List<String> details) {
        this.reportSummary = summary;
        this.reportDetails = details == null ? new ArrayList<>() : new ArrayList<>(details);
    }

    public File getFile() { return file; }
    public Info getInfo() { return info; }
    public String getName() { return info == null ? null : info.getName(); }
    public String getVersion() { return info == null ? null : info.getVersion(); }

    public App getContext() { return context; }
    public void setContext(App context) { this.context = context; }

    public DocumentRef getDocument() { return document; }
    public void setDocument(DocumentRef document) { this.document = document; }

    /** The placement applied to the imported model (null: none). */
    public Matrix4 getTransform() { return transform; }
    public void setTransform(Matrix4 transform) { this.transform = transform; }

    public ProgressMonitor getProgressMonitor() { return progressMonitor; }

    public PropertyMap getOptions() { return options; }
    public void setOptions(PropertyMap options) { this.options = options; }

    /** Where the imported model goes (a folder or a parent item), null for the document's root. */
    public Object getTarget() { return target; }
    public void setTarget(Object target) { this.target = target; }

    /** True when the model is embedded in the document rather than linked to its file. */
    public boolean isEmbedded() { return embedded; }

    public boolean isSmoothShading() { return smoothShading; }

    public boolean isKeepEdges() { return keepEdges; }

    public boolean isMirrored() { return mirrored; }
    public void setMirrored(boolean mirrored) { this.mirrored = mirrored; }

    public boolean isTexturesEnabled() { return texturesEnabled; }
}
