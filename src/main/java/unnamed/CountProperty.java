package unnamed;

/** Properties of a shape that count or hold its vertices. */
public enum CountProperty implements Plugin {
    NUM_POINTS,
    VERTEX_TABLE
}
