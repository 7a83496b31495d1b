package unnamed;

/**
 * The pixel content of an image: full colour, grey levels or depth values.
 */
public enum ColorKind {
    COLOR, GRAY, DEPTH
}
