package unnamed;

/** The progress sinks a task may report to when it is given none. */
public final class ItemViews {

    /** Writes the texts and errors of a task to the program log. */
    public static final ProgressReceiver DEFAULT = (progress, text) -> {
        if (text != null && !text.isEmpty()) {
            Log.logger.info(text);
        }
    };

    private ItemViews() {
    }
}
