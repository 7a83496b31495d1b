package unnamed;

/** The dimension columns of an object row: diameter and length. */
public enum DimensionColumn implements Column {
    DIAMETER,
    LENGTH
}
