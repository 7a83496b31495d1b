package unnamed;

/** The fields an object tool bar may show. */
public enum ToolbarField {
    EXPORT,
    SHARE,
    LIST_ASSEMBLY,
    LOCK,
    PIVOTS_DRAWN
}
