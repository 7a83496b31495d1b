package unnamed;

/** How a file format takes part in imports: not at all, read only, or read and written. */
public enum SpecMode {
    NONE, READ, READ_WRITE
}
