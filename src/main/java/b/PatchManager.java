package b;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.commons.io.FileUtils;

import unnamed.AppPaths;
import unnamed.Defaults;
import unnamed.LoadStatus;
import unnamed.Log;
import unnamed.ProgressReceiver;
import unnamed.RenderMode;

import bench.ClBuffer;
import bench.ClContext;
import bench.ClDataType;
import com.jogamp.opencl.CLMemory.Mem;
import geometry.Matrix4;
import geometry.Point32;
import java.awt.Color;
import java.nio.FloatBuffer;
import unnamed.Frame;
import unnamed.Link;
import unnamed.MetaLookup;

/**
 * The program's manager of patch work (one for the program): it opens the progress of the tasks it runs.
 */
public final class PatchManager {

    private static final PatchManager INSTANCE = new PatchManager();

    /** True when the brush bias may not be changed (the dialogs show it fixed). */
    public static boolean biasFixed;

    /** A patch made so far: the object it covers and its brush size. */
    public static final class Entry {
        public final Object target;
        public final float size;

        public Entry(Object target, float size) {
            this.target = target;
            this.size = size;
        }
    }

    private final java.util.List<Entry> entries = new java.util.ArrayList<>();
    private RenderMode renderMode = RenderMode.ORIG;
    private BrushSettings settings;
    private boolean updatePending;
    private int running;
    private volatile boolean cancelled;

    /** Folder under which each run writes the output of a project (one sub-folder per project key). */
    private final Path outputRoot = AppPaths.dir.resolve("patches");
    /** Projects waiting for a run. */
    @SuppressWarnings("rawtypes")
    private final Set<Project> pending = new LinkedHashSet<>();
    /** The project open in the program; after a run, the project that was made. */
    private Project<?> current;
    /** Output folder of the last finished run (of {@link #current}). */
    private Path outputPath;
    private boolean suspended;
    private CompletableFuture<LoadStatus> run;

    private PatchManager() {
    }

    public static PatchManager instance() {
        return INSTANCE;
    }

    /**
     * Opens the progress of a task named {@code title}: its updates go to the log under the title.
     */
    public ProgressReceiver open(String title) {
        synchronized (this) {
            if (running++ == 0 && !isRunning()) {
                cancelled = false;
            }
        }
        return new ProgressReceiver() {
            private String name = title;
            private boolean ended;

            @Override
            public void accept(Float progress, String text) {
                if (text != null && !text.isEmpty()) {
                    Log.logger.info(progress == null ? name + ": " + text
                            : String.format("%s: %s (%.0f%%)", name, text, 100f * progress));
                }
            }

            @Override
            public void setTitle(String newTitle) {
                Log.logger.info(title + ": " + newTitle);
                name = newTitle;
            }

            @Override
            public void end() {
                synchronized (PatchManager.this) {
                    if (!ended) {
                        ended = true;
                        running--;
                    }
                }
                Log.logger.info(name + (cancelled ? ": cancelled" : ": done"));
            }
        };
    }

    /** True while a task opened here runs (its settings may not be changed). */
    public synchronized boolean isLocked() {
        return running > 0;
    }

    /** Asks the running tasks to stop; they see it through {@link #isCancelled()}. */
    public void cancelTask() {
        if (isLocked()) {
            cancelled = true;
            Log.logger.info("Patch task cancelled");
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized RenderMode getRenderMode() {
        return renderMode;
    }

    /** What patches look like in a render mode (null for no mode). */
    public static String describeMode(RenderMode mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
        case LEGACY:
            return "Patches are painted over the image as in earlier versions.";
        case ORIG:
            return "Patches are painted over the original image.";
        case EYE_BASED:
            return "Patches are painted as seen from the eye point of each view.";
        default:
            return "Patches are painted in the " + mode.name().toLowerCase() + " projection.";
        }
    }

    /** Records a patch made on {@code target} with the brush size {@code size}. */
    public synchronized void addEntry(Object target, float size) {
        entries.add(new Entry(target, size));
    }

    /** The patches on {@code target} (null: on anything) made with a brush of at least {@code size}. */
    public synchronized java.util.List<Entry> findEntries(Object target, float size) {
        java.util.List<Entry> found = new java.util.ArrayList<>();
        for (Entry e : entries) {
            if ((target == null || target.equals(e.target)) && e.size >= size) {
                found.add(e);
            }
        }
        return found;
    }

    /** Marks that the next settings applied should also update the patches made so far. */
    public synchronized void prepareUpdate() {
        updatePending = true;
    }

    /** True when applied settings should update the patches made so far. */
    public synchronized boolean shouldUpdate() {
        return updatePending;
    }

    /**
     * Makes {@code brush} the brush of new patches and stores it for its patch mode; with {@code update} (or a pending update) the patches made so far
     * are marked to be painted again with it.
     */
    public synchronized void applySettings(BrushSettings brush, boolean update) {
        settings = brush;
        brush.store();
        if (update || updatePending) {
            Log.logger.info(entries.size() + " patches to paint again");
        }
        updatePending = false;
    }

    /** The brush of new patches (null until settings were applied). */
    public synchronized BrushSettings getSettings() {
        return settings;
    }

    /** The project open in the program (null for none). */
    public synchronized Project<?> getCurrent() {
        return current;
    }

    /** Makes {@code project} the open project; it waits for a run until made. */
    public synchronized void setCurrent(Project<?> project) {
        current = project;
        if (project != null) {
            pending.add(project);
        }
    }

    /** The projects waiting for a run. */
    @SuppressWarnings("rawtypes")
    public synchronized Set<Project> getPending() {
        return new LinkedHashSet<>(pending);
    }

    /** Forgets the projects waiting for a run. */
    public synchronized void clearPending() {
        pending.clear();
    }

    /**
     * Lets the manager go of {@code projects} (their changes were kept by their owner): they no longer wait for a
     * run. With {@code notify} it is logged.
     */
    @SuppressWarnings("rawtypes")
    public synchronized void removeProjects(Collection<? extends Project> projects, boolean notify) {
        for (Project p : projects) {
            pending.remove(p);
            if (notify) {
                Log.logger.info("Project released: " + p);
            }
        }
    }

    /** True while a run started by {@link #startRun} has not ended. */
    public synchronized boolean isRunning() {
        return run != null && !run.isDone();
    }

    /**
     * Stops the running run: it is asked to stop ({@link #isCancelled()}); with {@code interrupt} its future is
     * cancelled too, with {@code wait} this waits until it has ended. {@code requester} is named in the log.
     */
    public void cancel(boolean interrupt, boolean wait, Object requester) {
        CompletableFuture<LoadStatus> r;
        synchronized (this) {
            r = run;
            cancelled = true;
        }
        if (r == null) {
            return;
        }
        Log.logger.info("Patch run cancelled by " + (requester == null ? "the program" : requester.getClass().getSimpleName()));
        if (wait) {
            await(r);
        }
        if (interrupt) {
            r.cancel(true);
        }
    }

    /** Waits until the running run (if any) has ended. */
    public void finishPending() {
        CompletableFuture<LoadStatus> r;
        synchronized (this) {
            r = run;
        }
        if (r != null) {
            await(r);
        }
    }

    /** Waits until the run has ended; how it ended is only logged. */
    private static void await(CompletableFuture<LoadStatus> r) {
        try {
            r.join();
        } catch (RuntimeException e) {
            Log.logger.debug(e.getMessage());
        }
    }

    /** True when the background work of the manager is held back (see {@link #setSuspended}). */
    public synchronized boolean wasSaved() {
        return suspended;
    }

    /** Holds back (or lets go again) the manager's background work while a dialog runs its own. */
    public synchronized void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Deletes all output made so far: after a change of patch mode it no longer fits. */
    public synchronized void clearCache() {
        try {
            FileUtils.deleteDirectory(outputRoot.toFile());
        } catch (IOException e) {
            Log.logger.error("cannot delete " + outputRoot + ": " + e.getMessage());
        }
        outputPath = null;
        if (current != null) {
            current.clearOutput();
            pending.add(current);
        }
    }

    /** After a run: the ended run is forgotten; the open project waits again when its output is missing. */
    public synchronized void refresh() {
        if (run != null && run.isDone()) {
            run = null;
        }
        cancelled = false;
        if (current != null && (outputPath == null || !Files.isDirectory(outputPath))) {
            pending.add(current);
        }
    }

    /**
     * Starts a run in the background: the files of {@code only} (null: of the pending projects, or the open
     * project when none waits) are copied into the project's output folder; the last project made becomes the
     * current one and its folder the output path. SKIPPED when there is nothing to make, ABORT when cancelled.
     */
    public synchronized CompletableFuture<LoadStatus> startRun(Project<?> only) {
        if (isRunning()) {
            return CompletableFuture.completedFuture(LoadStatus.SKIPPED);
        }
        @SuppressWarnings("rawtypes")
        List<Project> projects = new ArrayList<>();
        if (only != null) {
            projects.add(only);
        } else if (!pending.isEmpty()) {
            projects.addAll(pending);
        } else if (current != null) {
            projects.add(current);
        }
        cancelled = false;
        if (projects.isEmpty()) {
            run = CompletableFuture.completedFuture(LoadStatus.SKIPPED);
            return run;
        }
        run = CompletableFuture.supplyAsync(() -> {
            ProgressReceiver progress = open("Patch run");
            try {
                for (Project<?> p : projects) {
                    if (cancelled) {
                        return LoadStatus.ABORT;
                    }
                    Path folder = make(p, progress);
                    synchronized (PatchManager.this) {
                        if (cancelled) {
                            return LoadStatus.ABORT;
                        }
                        pending.remove(p);
                        current = p;
                        outputPath = folder;
                    }
                }
                return cancelled ? LoadStatus.ABORT : LoadStatus.SUCCESS;
            } catch (IOException e) {
                throw new CompletionException(e);
            } finally {
                progress.end();
            }
        });
        return run;
    }

    private Path outputFolder(Project<?> project) {
        return outputRoot.resolve(project.getKey().replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /** Copies the files of {@code project} into its (emptied) output folder; they become its output. */
    private Path make(Project<?> project, ProgressReceiver progress) throws IOException {
        Path folder = outputFolder(project);
        FileUtils.deleteDirectory(folder.toFile());
        Files.createDirectories(folder);
        project.clearOutput();
        List<Path> files = project.getFiles();
        int done = 0;
        for (Path file : files) {
            if (cancelled) {
                break;
            }
            Path target = folder.resolve(file.getFileName().toString());
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            project.getOutput().add(target);
            done++;
            progress.accept((float) done / files.size(), project + ": " + file.getFileName());
        }
        return folder;
    }

    /** The folder holding the output of the last run (null before one). */
    public synchronized Path getOutputPath() {
        return outputPath;
    }

    /** Records that the output of the current project was published to {@code target}. */
    public synchronized void publishTo(Path target) {
        if (current != null) {
            current.setPublishPath(target);
        }
        Log.logger.info("Published " + current + " to " + target);
    }

    // The shader device of the OpenCL renderers: the buffers their kernels read (the frame drawn, the layer
    // transforms of each metaball, the layer styles, the colour lookup table and the image transform of the patch
    // mode), the active patch mode, the model steps linked to the device and the layers.

    /** Floats per metaball and layer in the transform buffer: the layer's matrix, its inverse and the metaball's index. */
    public static final int TRANSFORM_FLOATS = 33;
    /** Floats of the geometry buffer: the frame's origin and its x, y and z axes. */
    public static final int GEOMETRY_FLOATS = 12;
    /** Entries of the colour lookup table. */
    public static final int LUT_SIZE = 256;

    /** What a patch mode does to a render: the factor its output is scaled by. */
    public static final class ModeInfo {
        private final float scaleFactor;

        public ModeInfo(float scaleFactor) {
            this.scaleFactor = scaleFactor;
        }

        public float getScaleFactor() {
            return scaleFactor;
        }
    }

    private final List<Link> links = new ArrayList<>();
    private final List<Matrix4> layers = new ArrayList<>();
    private PatchMode mode;
    private int batchLimit = -1;
    private ClBuffer<FloatBuffer> geometryBuffer;
    private ClBuffer<FloatBuffer> transformBuffer;
    private ClBuffer<FloatBuffer> imageTransformBuffer;
    private ClBuffer<?> styleBuffer;
    private ClBuffer<?> lutBuffer;

    /** The links of the device to what it draws (model steps, ...); callers add and remove them. */
    public synchronized List<Link> getLinks() {
        return links;
    }

    /** The layer transforms (one per image layer); the base layer (identity) is added when buffers are made. */
    public synchronized List<Matrix4> getLayers() {
        return layers;
    }

    /** The active patch mode (null: none). */
    public synchronized PatchMode getMode() {
        return mode;
    }

    /** How a patch mode scales the render: the demo patch twice, the high quality flatten four times. */
    public ModeInfo getModeInfo(PatchMode patchMode) {
        if (patchMode == null) {
            return new ModeInfo(1f);
        }
        switch (patchMode) {
        case DEMO_PATCH:
            return new ModeInfo(2f);
        case DEMO_HQ_FLATTEN:
            return new ModeInfo(4f);
        default:
            return new ModeInfo(1f);
        }
    }

    /** Same as {@link #isCancelled()}: the running render is asked to stop. */
    public boolean isCanceled() {
        return isCancelled();
    }

    /** Asks the running render to stop (after a failed batch). */
    public void stop() {
        cancelled = true;
        Log.logger.info("Patch render stopped");
    }

    /**
     * Makes the device buffers on the shared OpenCL context: the transforms of every layer for each metaball of the
     * scene, the layer styles, the lookup table from the brush colours, and the image transform (identity until a
     * mode is activated). False when there is no device or a buffer cannot be made.
     */
    public synchronized boolean initializeBuffers() {
        ClContext context = ClContext.getInstance();
        if (!context.isAvailable()) {
            Log.logger.error("No OpenCL device for the patch buffers");
            return false;
        }
        releaseBuffers(context);
        if (layers.isEmpty()) {
            layers.add(Defaults.identity());
        }
        try {
            int metaballs = MetaLookup.getInstance().getMetaballs().size();
            transformBuffer = context.createFloatBuffer(Math.max(1, metaballs * layers.size()), ClDataType.CL_FLOAT,
                    TRANSFORM_FLOATS, Mem.READ_ONLY);
            FloatBuffer t = transformBuffer.getBuffer();
            t.clear();
            for (Matrix4 layer : layers) {
                Matrix4 inverse = new Matrix4(layer);
                inverse.invert();
                for (int m = 0; m < metaballs; m++) {
                    putMatrix(t, layer);
                    putMatrix(t, inverse);
                    t.put(m);
                }
            }
            t.rewind();
            imageTransformBuffer = context.createMatrixBuffer(null);
            styleBuffer = context.createBuffer(layers.size(), ClDataType.CL_INT, 1, new Mem[] { Mem.READ_ONLY });
            int[] styles = new int[layers.size()];
            for (int i = 0; i < styles.length; i++) {
                styles[i] = (i == 0 ? primaryColor() : secondaryColor()).getRGB();
            }
            styleBuffer.writeInts(styles);
            lutBuffer = context.createBuffer(LUT_SIZE, ClDataType.CL_INT, 1, new Mem[] { Mem.READ_ONLY });
            lutBuffer.writeInts(lookupTable(secondaryColor(), primaryColor()));
            return context.writeBuffer(transformBuffer, false) && context.writeBuffer(imageTransformBuffer, false)
                    && context.writeBuffer(styleBuffer, false) && context.writeBuffer(lutBuffer, true);
        } catch (RuntimeException e) {
            Log.logger.error("Cannot make the patch buffers: " + e.getMessage());
            releaseBuffers(context);
            return false;
        }
    }

    /** Makes the mode active: its scale goes into the image transform buffer. False before the buffers are made. */
    public synchronized boolean activateMode(PatchMode patchMode) {
        if (imageTransformBuffer == null) {
            Log.logger.error("Patch buffers are not made");
            return false;
        }
        mode = patchMode;
        float scale = getModeInfo(patchMode).getScaleFactor();
        Matrix4 scaling = Defaults.identity();
        scaling.m00 = scale;
        scaling.m11 = scale;
        ClContext context = ClContext.getInstance();
        context.writeMatrix(imageTransformBuffer, scaling);
        return context.writeBuffer(imageTransformBuffer, true);
    }

    /**
     * Sets the frame to draw: its origin and axes (moved by {@code extra} when given) go into the geometry buffer;
     * the batch limit becomes the number of layers the kernel walks. False when the frame cannot be written.
     */
    public synchronized boolean configure(Frame frame, Matrix4 extra, int index) {
        batchLimit = -1;
        ClContext context = ClContext.getInstance();
        if (frame == null || !context.isAvailable() || layers.isEmpty()) {
            Log.logger.error("Cannot configure the patch device for " + frame + " (index " + index + ")");
            return false;
        }
        try {
            if (geometryBuffer == null) {
                geometryBuffer = context.createFloatBuffer(GEOMETRY_FLOATS, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
            }
            Point32 origin = frame.getOrigin();
            org.jogamp.vecmath.Vector3d[] axes = {
                new org.jogamp.vecmath.Vector3d(frame.getXAxis()),
                new org.jogamp.vecmath.Vector3d(frame.getYAxis()),
                new org.jogamp.vecmath.Vector3d(frame.getZAxis()) };
            if (extra != null) {
                extra.transform(origin);
                for (org.jogamp.vecmath.Vector3d axis : axes) {
                    extra.transform(axis);
                }
            }
            FloatBuffer g = geometryBuffer.getBuffer();
            g.clear();
            g.put((float) origin.x).put((float) origin.y).put((float) origin.z);
            for (org.jogamp.vecmath.Vector3d axis : axes) {
                g.put((float) axis.x).put((float) axis.y).put((float) axis.z);
            }
            g.rewind();
            if (!context.writeBuffer(geometryBuffer, true)) {
                return false;
            }
        } catch (RuntimeException e) {
            Log.logger.error("Cannot write the frame " + frame + ": " + e.getMessage());
            return false;
        }
        batchLimit = layers.size();
        return true;
    }

    /** The number of layers the kernel walks for the configured frame; -1 when none is configured. */
    public synchronized int getBatchLimit() {
        return batchLimit;
    }

    public synchronized ClBuffer<FloatBuffer> getGeometryBuffer() {
        return geometryBuffer;
    }

    public synchronized ClBuffer<FloatBuffer> getTransformBuffer() {
        return transformBuffer;
    }

    public synchronized ClBuffer<FloatBuffer> getImageTransformBuffer() {
        return imageTransformBuffer;
    }

    public synchronized ClBuffer<?> getStyleBuffer() {
        return styleBuffer;
    }

    public synchronized ClBuffer<?> getLutBuffer() {
        return lutBuffer;
    }

    private void releaseBuffers(ClContext context) {
        context.releaseBuffer(geometryBuffer);
        context.releaseBuffer(transformBuffer);
        context.releaseBuffer(imageTransformBuffer);
        context.releaseBuffer(styleBuffer);
        context.releaseBuffer(lutBuffer);
        geometryBuffer = null;
        transformBuffer = null;
        imageTransformBuffer = null;
        styleBuffer = null;
        lutBuffer = null;
        batchLimit = -1;
    }

    private static void putMatrix(FloatBuffer b, Matrix4 m) {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                b.put((float) m.getElement(r, c));
            }
        }
    }

    private Color primaryColor() {
        return settings != null && settings.getPrimaryColor() != null ? settings.getPrimaryColor() : Color.WHITE;
    }

    private Color secondaryColor() {
        return settings != null && settings.getSecondaryColor() != null ? settings.getSecondaryColor() : Color.BLACK;
    }

    /** LUT_SIZE ARGB colours blending linearly from {@code low} to {@code high}. */
    static int[] lookupTable(Color low, Color high) {
        int[] lut = new int[LUT_SIZE];
        for (int i = 0; i < LUT_SIZE; i++) {
            float f = i / (float) (LUT_SIZE - 1);
            int a = Math.round(low.getAlpha() + f * (high.getAlpha() - low.getAlpha()));
            int r = Math.round(low.getRed() + f * (high.getRed() - low.getRed()));
            int g = Math.round(low.getGreen() + f * (high.getGreen() - low.getGreen()));
            int b = Math.round(low.getBlue() + f * (high.getBlue() - low.getBlue()));
            lut[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return lut;
    }
}
