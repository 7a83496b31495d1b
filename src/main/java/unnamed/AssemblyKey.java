package unnamed;

/** The properties every assembly may carry, by the name they are stored under. */
public enum AssemblyKey {
    /** The file the assembly was read from or is saved to (its file path). */
    FILE_PATH("filePath"),
    /** The kind of document the assembly is (its type name). */
    TYPE("type");

    private final String key;

    AssemblyKey(String key) {
        this.key = key;
    }

    /** The property name. */
    public String getKey() {
        return key;
    }
}
