package unnamed;

/** How a coordinate dialog is used: freely (modeless, applies at once), for import, for export, or plain; how the
 * validation dialog saves: plainly, with an optional validation, or with a validation required. */
public enum DialogMode {
    DEFAULT, FREE, IMPORT, EXPORT, VALIDATION, MANDATORYVALIDATION;

    private static ObservableNode[] nodes;
    private static String[] checks;

    /** The nodes the coordinate dialogs observe. */
    public static ObservableNode[] getNodes() {
        return nodes;
    }

    public static void setNodes(ObservableNode[] value) {
        nodes = value;
    }

    /** The check values the coordinate dialogs compare. */
    public static String[] checksum() {
        return checks;
    }

    public static void reset(String[] value) {
        checks = value;
    }
}
