package unnamed;

/** Processing state of a document page. */
public enum DocumentStatus {
    RAW, INCOMPLETE, PENDING, PUBLISHED
}
