package b;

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
}
