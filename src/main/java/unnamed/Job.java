package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

/**
 * A module merge job: reads the module tree of its target file (relative names are taken in the workspace, else
 * in the connection's folder), then processes it off the caller's thread, counting the modules done and telling
 * the handler and the progress listener of each.
 */
public class Job {
    /** Whether merges log their module trees ("merge.debug"). */
    public static final boolean DEBUG = Boolean.getBoolean("merge.debug");

    /** The attributes of the model read (those given, then those of the tree's root). */
    public final PropertyMap attributes = new PropertyMap();
    /** The processing mode (see {@link App#DEFAULT_MODE}). */
    public String mode = App.DEFAULT_MODE;

    private final File workspace;
    private final ConnectionConfig config;
    private final String name;
    private final boolean recursive;
    private final boolean notify;
    private final PropertyMap settings;
    private final AtomicLong total = new AtomicLong();
    private final AtomicLong completed = new AtomicLong();
    private ResultHandler handler;
    private BiConsumer<Long, Long> progressListener = Hooks.DEFAULT_PROGRESS;
    private ModuleIndex root;

    public Job(File workspace, ConnectionConfig config, String name, boolean recursive, boolean notify, PropertyMap settings) {
        this.workspace = workspace;
        this.config = config;
        this.name = name;
        this.recursive = recursive;
        this.notify = notify;
        this.settings = settings == null ? new PropertyMap() : settings;
    }

    public void setHandler(ResultHandler handler) {
        this.handler = handler;
    }

    public void setProperties(PropertyMap properties) {
        if (properties != null) {
            attributes.putAll(properties);
        }
    }

    public void setProgressListener(BiConsumer<Long, Long> listener) {
        this.progressListener = listener == null ? Hooks.DEFAULT_PROGRESS : listener;
    }

    /** Reads the module tree of the target file. */
    public void prepare(Object target) throws IOException {
        if (target == null) {
            throw new IOException("no file to merge");
        }
        File file = target instanceof File ? (File) target : new File(String.valueOf(target));
        if (!file.isAbsolute()) {
            File base = workspace != null ? workspace : config != null && config.getDirectory() != null ? config.getDirectory().toFile() : null;
            file = base == null ? file : new File(base, file.getPath());
        }
        root = ModuleIndex.read(file);
        if (name != null && !name.isEmpty()) {
            root.setName(name);
        }
        if (root.getProperties() != null) {
            attributes.putAll(root.getProperties());
        }
        attributes.putAll(settings);
        total.set(count(root));
        completed.set(0);
    }

    public ModuleIndex getRoot() {
        return root;
    }

    /** Processes the tree below {@code start} with the service; the future tells whether every module resolved. */
    public Future<Boolean> submit(ModuleNode start, ExecutorService service) {
        Log.logger.debug("merge job " + name + " (" + mode + "): " + total.get() + " modules");
        Future<Boolean> future = service.submit(() -> process(start));
        service.shutdown();
        return future;
    }

    private boolean process(ModuleNode node) {
        boolean resolved = node.getState().isResolved();
        completed.incrementAndGet();
        if (notify && handler != null) {
            handler.handle(node, resolved);
        }
        progressListener.accept(completed.get(), total.get());
        if (recursive) {
            for (ModuleNode child : node.getChildren()) {
                resolved &= process(child);
            }
        }
        return resolved;
    }

    private static long count(ModuleNode node) {
        long n = 1;
        for (ModuleNode child : node.getChildren()) {
            n += count(child);
        }
        return n;
    }

    public long getTotal() {
        return total.get();
    }

    public long getCompleted() {
        return completed.get();
    }
}
