package unnamed;

/** Makes the progress display of a background task: the viewer's progress bar and the log. */
public final class ProgressTaskFactory {

    private ProgressTaskFactory() {
    }

    /** A progress display for the task named {@code title}. */
    public static ProgressReceiver create(String title) {
        return new ProgressReceiver() {
            private String name = title;
            private int percent;

            @Override
            public void accept(Float progress, String text) {
                if (progress != null) {
                    percent = Math.max(0, Math.min(100, Math.round(progress * 100)));
                }
                String shown = text == null || text.isEmpty() ? name : name + ": " + text;
                Log.logger.info(shown + " (" + percent + "%)");
                MainViewer viewer = MainViewer.getInstance();
                if (viewer != null) {
                    viewer.showProgress(new Localizer(shown), percent, Localizer.PROGRESS_STYLE);
                }
            }

            @Override
            public void setTitle(String title) {
                name = title;
                accept(null, "");
            }

            @Override
            public void setActive(boolean active) {
                if (!active) {
                    percent = 100;
                    MainViewer viewer = MainViewer.getInstance();
                    if (viewer != null) {
                        viewer.showProgress(new Localizer(name), 100, Localizer.PROGRESS_STYLE);
                    }
                }
            }
        };
    }
}
