package text.source;

/** Where the content of a value is kept. */
public enum StorageKind {
    /** In memory only. */
    RAM,
    /** In a file. */
    FILE,
    /** In a resource of the program (on the class path). */
    CLASSPATH
}
