package unnamed;

/** A change of a navigator's filter: its attributes hold the root {@link CriterionGroup} (none when cleared). */
public class SelectionEvent {

    private final AttributeMap attributes;

    public SelectionEvent(AttributeMap attributes) {
        this.attributes = attributes;
    }

    /** The attributes of the change; null when the filter was cleared. */
    public AttributeMap getAttributes() {
        return attributes;
    }
}
