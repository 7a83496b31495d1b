package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;

/**
 * A progress bar in percent (0..100) that can be cancelled and can stand for one range of a
 * longer task (see {@link ProgressRange}).
 */
public class ProgressBar extends JProgressBar implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean cancelled;
    private volatile boolean cancellable = true;
    private final ProgressRange range;

    public ProgressBar() {
        this(false);
    }

    public ProgressBar(boolean indeterminate) {
        super(0, 100);
        setIndeterminate(indeterminate);
        this.range = null;
    }

    /** A bar for the part {@code current} of a task made of {@code ranges}. */
    public ProgressBar(ProgressRange current, ProgressRange[] ranges) {
        super(0, 100);
        this.range = current;
        if (current != null) {
            current.getNotifier().addPropertyChangeListener(this);
        }
    }

    /** The shared node pool the status display checks (see {@link Registry#getPool()}). */
    public static ObservableNode[] getNodes() {
        return Registry.getPool();
    }

    /** True when the (optional) bar was cancelled. */
    public static boolean isCancelled(ProgressBar bar) {
        return bar != null && bar.cancelled;
    }

    /** Shows that a step with the given text has begun (its length unknown). */
    public static void begin(ProgressBar bar, String text) {
        if (bar != null) {
            bar.setIndeterminate(true);
            bar.setStringPainted(text != null && !text.isEmpty());
            bar.setString(text);
        }
    }

    /** Shows that the work is done. */
    public static void finish(ProgressBar bar) {
        if (bar != null) {
            bar.setIndeterminate(false);
            bar.setValue(bar.getMaximum());
        }
    }

    /** The bar itself (as a component to place). */
    public JProgressBar getBar() {
        return this;
    }

    public ProgressRange getRange() {
        return range;
    }

    public void cancel() {
        if (cancellable) {
            cancelled = true;
        }
    }

    /** Whether the work shown may be cancelled ({@link #cancel} is ignored when not). */
    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Shows the status text on the bar. */
    public void setStatus(Label status) {
        String text = status == null ? "" : String.valueOf(status);
        setStringPainted(!text.isEmpty());
        setString(text);
    }

    /** Shows {@code percent} (0..100). */
    public void setProgress(int percent) {
        setIndeterminate(false);
        setValue(Math.max(getMinimum(), Math.min(getMaximum(), percent)));
    }

    /** Follows a worker's "progress" property (percent) and the status text of its range's notifier. */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if ("progress".equals(e.getPropertyName()) && e.getNewValue() instanceof Integer) {
            setProgress((Integer) e.getNewValue());
        } else if ("status".equals(e.getPropertyName()) && e.getNewValue() instanceof Label) {
            setStatus((Label) e.getNewValue());
        }
    }

    /** Shows {@code percent} (0..100), rounded. */
    public void setPercent(float percent) {
        setProgress(Math.round(percent));
    }

    /**
     * Sets how the bar looks: the text painted on it (shown when {@code stringPainted}), whether its
     * length is unknown, whether its border is painted, and its value.
     */
    public void configure(boolean stringPainted, boolean indeterminate, boolean borderPainted, String text, int value) {
        setStringPainted(stringPainted);
        setIndeterminate(indeterminate);
        setBorderPainted(borderPainted);
        setString(text);
        setValue(value);
    }
}
