package imaging;

/**
 * The colour space an exported image page declares in its description. UNDEFINED: none is stated, the viewer
 * takes the colour space of the image files themselves.
 */
public enum ColorSpace {
    UNDEFINED
}
