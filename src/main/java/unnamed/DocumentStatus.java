package unnamed;

/** Processing state of a document page. */
public enum DocumentStatus implements ValidationStatus {
    RAW, INCOMPLETE, PENDING, PUBLISHED
}
