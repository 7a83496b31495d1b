package unnamed;

/** Measured properties of an extruded shape, shown in its property table. */
public enum ShapeProperty implements Plugin {
    HEIGHT,
    AREA,
    AREAUV,
    VOLUME,
    VERTEX_TABLE
}
