package unnamed;

/** The kind of a row of a property panel: which property of the target it shows. */
public enum PropertyKind {
    COLOR, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D
}
