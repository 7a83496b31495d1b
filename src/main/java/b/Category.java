package b;

/**
 * The category a project is published under. {@link #NONE} (first) means none was chosen; the publish dialog
 * lists the others in order.
 */
public enum Category {
    NONE("None"),
    BUILDING("Building"),
    INTERIOR("Interior"),
    LANDSCAPE("Landscape"),
    HERITAGE("Heritage"),
    INDUSTRY("Industry"),
    OBJECT("Object"),
    OTHER("Other");

    private final String label;

    Category(String label) {
        this.label = label;
    }

    /** The name shown to the user. */
    public String getLabel() {
        return label;
    }
}
