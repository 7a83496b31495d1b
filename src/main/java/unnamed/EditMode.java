package unnamed;

/** The edit operation a tool applies to the selection. */
public enum EditMode {
    DEFAULT, TRANSLATE, ROTATE;

    private static volatile EditMode current = DEFAULT;

    public static EditMode getCurrent() {
        return current;
    }

    public static void setCurrent(EditMode mode) {
        current = mode == null ? DEFAULT : mode;
    }

    /** Tag of the current mode, used to route edition events (lower-case name). */
    public static String currentTag() {
        return current.tag();
    }

    public static String getTag() {
        return currentTag();
    }

    public String tag() {
        return name().toLowerCase();
    }
}
