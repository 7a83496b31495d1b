package unnamed;

/** A change of a navigator's filter: its attributes hold the root {@link CriterionGroup} (none when cleared). */
public class SelectionEvent {

    private final Attributes2 attributes;

    public SelectionEvent(Attributes2 attributes) {
        this.attributes = attributes;
    }

    /** The attributes of the change; null when the filter was cleared. */
    public Attributes2 getAttributes() {
        return attributes;
    }
}
