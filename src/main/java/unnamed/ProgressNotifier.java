package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Reports the progress made within one {@link ProgressRange} of a longer task: the task sets how many steps the
 * part has, then shows a status text as each step is done. Listeners (e.g. a {@link ProgressBar}) are told the
 * overall percent ("progress") and the status text ("status").
 */
public class ProgressNotifier {

    private final ProgressRange range;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private int total;
    private int done;

    public ProgressNotifier(ProgressRange range) {
        this.range = range;
        this.total = range.getSteps();
    }

    public ProgressRange getRange() {
        return range;
    }

    /** Sets the number of steps of the part and starts counting again. */
    public synchronized void setTotal(int total) {
        this.total = Math.max(0, total);
        this.done = 0;
        support.firePropertyChange("progress", null, Math.round(range.getStart()));
    }

    /** A step is done: shows its status text and the overall percent reached. */
    public void setStatus(Label status) {
        int percent;
        synchronized (this) {
            if (done < total) done++;
            percent = Math.round(range.percentAt(total == 0 ? 1f : (float) done / total));
        }
        support.firePropertyChange("status", null, status);
        support.firePropertyChange("progress", null, percent);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }
}
