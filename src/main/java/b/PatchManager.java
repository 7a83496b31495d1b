package b;

import unnamed.Log;
import unnamed.ProgressCallback2;

/**
 * The program's manager of patch work (one for the program): it opens the progress of the tasks it runs.
 */
public final class PatchManager {

    private static final PatchManager INSTANCE = new PatchManager();

    private PatchManager() {
    }

    public static PatchManager instance() {
        return INSTANCE;
    }

    /**
     * Opens the progress of a task named {@code title}: its updates go to the log under the title.
     */
    public ProgressCallback2 open(String title) {
        return new ProgressCallback2() {
            private String name = title;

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
                Log.logger.info(name + ": done");
            }
        };
    }
}
