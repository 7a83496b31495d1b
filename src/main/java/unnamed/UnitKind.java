package unnamed;

/**
 * The kinds of units a report value can have. The first five stand in the order of {@link MeasureKind}, so that
 * a measure kind's ordinal indexes the same kind here.
 */
public enum UnitKind {
    ANGLE, LENGTH, SURFACE, TIME, VOLUME, MASS, NONE
}
