package unnamed;

/** How a document is placed in its window: fitted automatically, or where the user put it. */
public enum PlacementMode {
    AUTOMATIC,
    MANUAL
}
