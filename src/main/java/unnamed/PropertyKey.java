package unnamed;

/** Keys of the display and record properties of an object. */
public enum PropertyKey {
    COLOR,
    DRAWN,
    DRAWN_IN_MAP,
    DRAWN_IN_3D,
    FILE_PATH,
    STATUS
}
