package unnamed;

import java.util.EventObject;

/** The value of a transform spinner changed; the source is the spinner. */
public class TransformEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public TransformEvent(TransformSpinner source) {
        super(source);
    }
}
