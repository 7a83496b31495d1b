package unnamed;

import java.util.EventObject;

/** The event a measurement panel hands its listeners; the source is the panel. */
public class MeasurementCallback extends EventObject {
    private static final long serialVersionUID = 1L;

    public MeasurementCallback(MeasurementPanel source) {
        super(source);
    }
}
