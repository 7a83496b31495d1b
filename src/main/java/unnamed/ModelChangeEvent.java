package unnamed;

import java.util.EventObject;

/** The model changed: the source is the model, the element is the edit that changed it (its target the edited node). */
public class ModelChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final EditEvent element;

    public ModelChangeEvent(Object model, EditEvent element) {
        super(model);
        this.element = element;
    }

    /** The edit that changed the model. */
    public EditEvent getElement() {
        return element;
    }
}
