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
import unnamed.LoadStatus;
import unnamed.Log;
import unnamed.ProgressCallback2;
import unnamed.RenderMode;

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
    public ProgressCallback2 open(String title) {
        synchronized (this) {
            running++;
            cancelled = false;
        }
        return new ProgressCallback2() {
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

    public synchronized void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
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
     * Makes {@code brush} the brush of new patches; with {@code update} (or a pending update) the patches made so far
     * are marked to be painted again with it.
     */
    public synchronized void applySettings(BrushSettings brush, boolean update) {
        settings = brush;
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
            try {
                r.join();
            } catch (RuntimeException e) {
                Log.logger.debug(e.getMessage());
            }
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
            try {
                r.join();
            } catch (RuntimeException e) {
                Log.logger.debug(e.getMessage());
            }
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
            ProgressCallback2 progress = open("Patch run");
            try {
                for (Project<?> p : projects) {
                    if (cancelled) {
                        return LoadStatus.ABORT;
                    }
                    Path folder = make(p, progress);
                    synchronized (PatchManager.this) {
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
    private Path make(Project<?> project, ProgressCallback2 progress) throws IOException {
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
}
