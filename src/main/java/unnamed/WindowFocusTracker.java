package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Registers a measurement window with its project while it has the focus, so that it follows the project's changes. */
class WindowFocusTracker implements WindowFocusListener {
    final MeasurementFrame owner;
    private final MeasuringProjectStore store;

    WindowFocusTracker(MeasurementFrame owner, MeasuringProjectStore store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (store != null) {
            store.getRegistry().add(owner);
        }
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (store != null) {
            store.getRegistry().remove(owner);
        }
    }
}
