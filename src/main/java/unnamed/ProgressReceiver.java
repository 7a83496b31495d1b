package unnamed;

/**
 * Receives the progress of a task: a fraction (null when unknown) and a text. The other steps
 * (title, end, error) are passed on as progress updates by default.
 */
@FunctionalInterface
public interface ProgressReceiver {

    void accept(Float progress, String text);

    default void setTitle(String title) {
        accept(null, title);
    }

    default void end() {
        accept(1.0f, "");
    }

    /** Shows a status text without changing the progress. */
    default void status(String text) {
        accept(null, text);
    }

    /** Shows the text as the current status (same as {@link #status}). */
    default void setStatus(String text) {
        status(text);
    }

    /** Shows a line of output (of a program run) as a status text. */
    default void print(String text) {
        status(text);
    }

    /** Shows (or hides) the progress display. */
    default void setActive(boolean active) {
        if (!active) {
            end();
        }
    }

    /** Reports a failure. */
    default void exception(Exception e) {
        error(String.valueOf(e.getMessage()));
    }

    /** Logs a failure (with its stack trace) and reports it. */
    default void logException(Exception e) {
        Log.logger.error(Log.stackTrace(e));
        exception(e);
    }

    default void error(String message) {
        Log.logger.error(message);
        accept(null, message);
    }

    /** Reports a warning: logged and passed on as a progress text. */
    default void warn(String message) {
        Log.logger.warn(message);
        accept(null, message);
    }

    /** Reports a failure with its cause: the message is reported as an error, the cause logged with its stack trace. */
    default void fail(String message, Throwable cause) {
        error(message);
        if (cause != null) {
            Log.logger.error(Log.stackTrace(cause));
        }
    }
}
