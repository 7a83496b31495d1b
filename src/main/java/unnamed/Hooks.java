package unnamed;

import java.io.InputStreamReader;
import java.util.function.BiConsumer;

import geometry.Matrix4;

/**
 * Base of the loaders that read a model stream into an assembly: the properties they are given, the results they
 * put out, progress reports and the last step that hands an imported assembly to its document.
 */
public abstract class Hooks {

    /** Logs the progress of a read in bytes. */
    public static final BiConsumer<Long, Long> DEFAULT_PROGRESS = (read, total) ->
            Log.logger.debug("read " + read + (total != null && total > 0 ? " of " + total : "") + " bytes");

    /** What the caller passes to the loader (document, options...). */
    protected PropertyMap reference = new PropertyMap();
    /** What the loader puts out (the assembly read...). */
    protected PropertyMap properties = new PropertyMap();
    /** The metadata read with the model (null when none). */
    protected Object firstTag;
    /** The attachments read with the model (null when none). */
    protected Object secondTag;
    private BiConsumer<Long, Long> progressListener = DEFAULT_PROGRESS;
    /** Where the loader posts its status lines (null: none). */
    protected ActionSet actionSet;
    /** The name of the file the stream was read from, as its header says. */
    protected String fileName;
    /** The label the read items are filed under (null: none). */
    protected String label;
    /** The placement applied to what is read (null: none). */
    protected Matrix4 matrix;
    /** The request that reloads what was read. */
    protected ImportRequest request;

    protected Hooks() {
    }

    protected Hooks(ActionSet actionSet) {
        this.actionSet = actionSet;
    }

    public void setMatrix(Matrix4 matrix) {
        this.matrix = matrix;
    }

    public void setProperties(PropertyMap reference) {
        this.reference = reference == null ? new PropertyMap() : reference;
    }

    public PropertyMap getResult() {
        return properties;
    }

    public Object getFirstTag() {
        return firstTag;
    }

    public Object getSecondTag() {
        return secondTag;
    }

    public void setProgressListener(BiConsumer<Long, Long> listener) {
        this.progressListener = listener == null ? DEFAULT_PROGRESS : listener;
    }

    protected void reportProgress(long read, long total) {
        progressListener.accept(read, total);
    }

    /** What a loader answers when asked for something it does not do. */
    public ModuleNode unsupported() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /** The root of the module tree read. */
    public ModuleNode getRoot() {
        return unsupported();
    }

    /** Reads the model stream into an assembly. */
    public Assembly load(DataSource provider) throws Exception {
        unsupported();
        return null;
    }

    /** Reads a text form of the model. */
    public void readFrom(InputStreamReader in) throws Exception {
        unsupported();
    }

    /**
     * Hands a processed (merged) assembly to its document: it gets the name and version given when it has none,
     * and is then placed as {@link #apply} does; {@code source} is the file it came from.
     */
    public static boolean finish(Assembly assembly, Object source, DocumentFormat format, boolean recursive, boolean shared,
            boolean visible, PropertyMap options, String name, DocumentRef document, Object progress, String version,
            boolean transitive, byte[] data, boolean notify, Object metadata, Object attachments, ConnectionConfig config) {
        if (assembly == null) {
            return false;
        }
        if (name != null && !name.isEmpty() && (assembly.getName() == null || assembly.getName().isEmpty())) {
            assembly.setName(name);
        }
        if (version != null) {
            assembly.setAttribute("version", version);
        }
        if (source != null) {
            assembly.setAttribute("source", String.valueOf(source));
        }
        return apply(assembly, source, format, visible, shared, false, options, false, document, progress, version,
                null, data, notify, metadata, attachments, config);
    }

    /**
     * Hands an imported assembly to its place: the target assembly when one is given, else the document's assembly.
     * The import request of the assembly records the format, the data read and whether it is embedded.
     * @return false when there is no assembly or no place for it
     */
    public static boolean apply(Assembly assembly, Object owner, DocumentFormat format, boolean visible, boolean embedded,
            boolean select, PropertyMap options, boolean readOnly, DocumentRef document, Object progress, String version,
            Object target, byte[] data, boolean notify, Object metadata, Object attachments, Object callback) {
        if (assembly == null) {
            return false;
        }
        ImportRequest request = assembly.getImportRequest();
        if (request == null) {
            request = new ImportRequest();
            assembly.setImportRequest(request);
        }
        request.type = format == null ? null : format.toString();
        request.data = data;
        Assembly parent = target instanceof Assembly ? (Assembly) target
                : document != null ? document.getAssembly() : null;
        if (parent == null) {
            Log.logger.error("no place for the imported model " + assembly.getName());
            return false;
        }
        if (parent != assembly && !parent.getChildren().contains(assembly)) {
            parent.addChild(assembly);
        }
        if (notify) {
            parent.rebuild();
        }
        return true;
    }
}
