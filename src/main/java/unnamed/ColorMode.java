package unnamed;

/** How a document view colours the items of the next edits; DEFAULT keeps their own colours. */
public enum ColorMode {
    DEFAULT
}
