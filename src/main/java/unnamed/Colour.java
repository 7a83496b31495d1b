package unnamed;

/** How a scan or scene is coloured. */
public enum Colour {
    COLOR, GRAY, INTENSITY
}
