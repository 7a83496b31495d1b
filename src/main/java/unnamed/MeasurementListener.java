package unnamed;

import java.util.EventListener;

/** Hears a measurement panel's value: it is handed the event it can read the panel from. */
public interface MeasurementListener extends EventListener {
    void setCallback(MeasurementCallback callback);
}
