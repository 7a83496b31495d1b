package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

/**
 * Receives the progress and messages of a long task. Progress comes as a fraction or percentage
 * with a text; the default methods log through {@link Log} so an implementation only overrides
 * what it shows itself (a window, the console, a timer...).
 */
public interface ProgressListener {

    /** Progress {@code amount} (null or negative: unknown) with an optional text. */
    default void accept(Float amount, String text) {
        if (text != null) {
            info(text);
        }
        if (amount != null && amount >= 0) {
            printProgress(amount);
        }
    }

    /** Progress of a task that reads and writes: the part done and the part of the output written (0..1 each). */
    default void accept(float done, float written) {
        printProgress(100 * done);
        debug(String.format("written %.1f%%", 100 * written));
    }

    /** A listener that hands the progress to {@code consumer} (e.g. to map a sub-task's range) and errors to this one. */
    default ProgressListener wrap(BiConsumer<Float, String> consumer) {
        ProgressListener outer = this;
        return new ProgressListener() {
            @Override
            public void accept(Float amount, String text) {
                consumer.accept(amount, text);
            }

            @Override
            public void error(String text) {
                outer.error(text);
            }
        };
    }

    default void onProgress(ProgressEvent event) {
        info(String.valueOf(event));
    }

    default void printProgress(Float amountDone) {
        Log.logger.info(String.format("%.1f", amountDone));
    }

    default void printStats() {
        Log.logger.info("elapsed " + getElapsed() + " ms");
    }

    default void info(String text) {
        Log.logger.info(text);
    }

    default void infoWithTag(String tag, String text) {
        info(tag + ": " + text);
    }

    default void log(String text) {
        info(text);
    }

    default void status(String text) {
        info(text);
    }

    default void setTitle(String title) {
        info(title);
    }

    default void error(String text) {
        Log.logger.error(text);
    }

    /** A part of the work (e.g. a file) failed. */
    default void fail(Object what) {
        error(String.valueOf(what));
    }

    default void warn(String text) {
        Log.logger.warn(text);
    }

    default void debug(String text) {
        Log.logger.debug(text);
    }

    default void discard(String text) {
        debug(text);
    }

    default void discardText(String text) {
        debug(text);
    }

    default void put(String key, String value) {
        debug(key + "=" + value);
    }

    default void addLine(String line) {
        info(line);
    }

    default void addLines(String[] lines) {
        for (String line : lines) {
            addLine(line);
        }
    }

    default void setText(String text) {
        info(text);
    }

    default void setLines(String[] lines) {
        addLines(lines);
    }

    default String getText() {
        return String.join("\n", getLines());
    }

    default List<String> getLines() {
        return new ArrayList<>();
    }

    default String getName() {
        return getClass().getSimpleName();
    }

    /** True when the reporter keeps the reported values (it has an {@link ActionSet}). */
    default boolean isEnabled() {
        return getReporter() != null;
    }

    default ActionSet getReporter() {
        return null;
    }

    default ActionSet getModel() {
        return getReporter();
    }

    default ProgressStatus getStatus() {
        return null;
    }

    /** The settings group of the reporter ({@link Settings3}); a window reporter answers its own parent. */
    default Object getParent() {
        return null;
    }

    default int getLevel() {
        return 0;
    }

    default void setLevel(int level) {
        setIndent(level);
    }

    default void setIndent(int indent) {
        debug("indent " + indent);
    }

    default int getDepth() {
        return getLevel();
    }

    default void setArgs(String[] args) {
        debug("args " + String.join(" ", args));
    }

    default void setOptions(String[] options) {
        debug("options " + String.join(" ", options));
    }

    default void setScale(Float scale) {
        debug("scale " + scale);
    }

    default Component createComponent(ViewContext context) {
        return null;
    }

    default Component createView(ActionSource source) {
        return null;
    }

    default AbstractButton getButton() {
        return null;
    }

    default void resetTimer() {
        debug("timer reset");
    }

    default long getStartTime() {
        return 0L;
    }

    default long getElapsed() {
        return 0L;
    }

    default long getCount() {
        return 0L;
    }

    default long getTotal() {
        return 0L;
    }

    default void open() {
        debug("open");
    }

    default void close() {
        debug("close");
    }

    default void reset() {
        debug("reset");
    }

    default void release() {
        debug("release");
    }

    default void detach() {
        debug("detach");
    }

    default void dispose() {
        release();
    }
}
