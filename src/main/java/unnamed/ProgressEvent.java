package unnamed;

import java.util.EventObject;

/**
 * Progress of a task told to a {@link ProgressListener}: its source and the named values of the step (task, index,
 * total, count, progress...).
 */
public class ProgressEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final AttributeMap attributes;

    public ProgressEvent(Object source, AttributeMap attributes) {
        super(source);
        this.attributes = attributes == null ? new AttributeMap() : attributes;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return "ProgressEvent" + attributes;
    }
}
